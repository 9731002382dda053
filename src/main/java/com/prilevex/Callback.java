/*
 * Parameterless action with no result.
 */
package com.prilevex;

public interface Callback {
	void run();
}
