/*
 * Callback that receives whatever object MessageCenter.send delivers to it.
 */
package com.prilevex.messaging;

public interface MessageListener
{
	void onReceiveMessage(Object message);
}
