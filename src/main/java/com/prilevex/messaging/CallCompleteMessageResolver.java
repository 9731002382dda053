/*
 * Turns phone-state broadcasts whose state is idle or off-hook into CallCompleteMessage objects
 * that carry the incoming-number extra.
 */
package com.prilevex.messaging;

import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallCompleteMessageResolver extends SystemMessageResolver
{

	@Override
	public boolean canResolve(Intent intent)
	{
		// Accepts only the phone-state action with a state extra of idle or off-hook, so ringing
		// broadcasts are left for the incoming-call resolver.
		return intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) && intent.hasExtra(TelephonyManager.EXTRA_STATE)
				&& (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE) || intent.getStringExtra(
						TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_OFFHOOK));
	}

	@Override
	public SystemMessage produceMessage(Intent intent)
	{
		// Null when the broadcast carries no incoming-number extra; the message then holds null.
		String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		CallCompleteMessage ret = new CallCompleteMessage(phoneNumber);
		return ret;
	}
}
