package com.prilevex.traits;

/**
 * Only the edge changes are reported: zero to one, and one to zero.
 */
public interface ICountable {

	/**
	 * Raised when count increases to 1
	 */
	void onCountIncreasesToOne();

	/**
	 * Raised when count decreases to 0
	 */
	void onCountDecreasesToZero();
}
