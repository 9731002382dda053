/*
 * Abstract camera; DeviceShell checks isAvailable() before calling open() to take a photo.
 */
package com.prilevex.device;

public abstract class Camera {
	
	public abstract boolean isAvailable();
	
	public abstract void open();

}
