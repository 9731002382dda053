/*
 * Reports the camera as always available, and opens it by showing a new camera operation on each
 * call.
 */
package com.prilevex.impl;

import com.prilevex.device.Camera;
import com.prilevex.operations.OpenCameraOperation;

public class DefaultCamera extends Camera {

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void open() {
		new OpenCameraOperation().show();

	}

}
