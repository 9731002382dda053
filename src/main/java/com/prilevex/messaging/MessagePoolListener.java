/*
 * Callback for each SystemMessage that MessagePool produces from an intent.
 */
package com.prilevex.messaging;

public interface MessagePoolListener
{
	void onReceiveMessage(SystemMessage message);
}
