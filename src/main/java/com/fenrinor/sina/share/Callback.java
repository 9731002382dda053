/*
 * Single-method hook that receives a SendResult outcome along with a message text.
 */
package com.fenrinor.sina.share;

public interface Callback {

	public void run(SendResult result, String msg);
}
