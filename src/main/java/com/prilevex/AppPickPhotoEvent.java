/*
 * Receiver given the file path when a photo pick is dispatched.
 */
package com.prilevex;

public interface AppPickPhotoEvent {
	void appPickPhoto(String filePath);
}
