/*
 * Abstract file picker; DeviceShell.pickFile calls open() to start browsing.
 */
package com.prilevex.device;

public abstract class FileBrowser {

	public abstract void open();
}
