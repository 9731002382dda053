/*
 * Broadcast receiver that forwards every intent it receives to the MessagePool singleton, which
 * decides whether any resolver handles it.
 */
package com.prilevex.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessagePoolReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		MessagePool.getInstance().resolveIntent(intent);
	}
}
