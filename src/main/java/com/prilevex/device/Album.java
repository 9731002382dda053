/*
 * Abstract photo source; DeviceShell.pickPhoto calls open() to start picking a photo.
 */
package com.prilevex.device;

public abstract class Album {
	
	public abstract void open();
	

}
