package com.prilevex.traits;

/**
 * Delayer calls onDelayStart immediately and onDelayComplete when the span ends.
 */
public interface IDelayable {

	/**
	 * Delay starts
	 */
	void onDelayStart();

	/**
	 * Delay complete
	 */
	void onDelayComplete();
}
