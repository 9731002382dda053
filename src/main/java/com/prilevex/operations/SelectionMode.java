/*
 * Integer constants for a create mode and an open mode.
 */
package com.prilevex.operations;

class SelectionMode
{
	public static final int MODE_CREATE = 0;
	public static final int MODE_OPEN = 1;
}
