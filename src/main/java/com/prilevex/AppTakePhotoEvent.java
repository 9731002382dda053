/*
 * Receiver given the file path when a take-photo event is dispatched.
 */
package com.prilevex;

public interface AppTakePhotoEvent {
	void appTakePhoto(String path);
}
