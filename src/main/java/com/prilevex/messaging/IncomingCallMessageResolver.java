/*
 * Turns phone-state broadcasts that report a ringing phone into IncomingCallMessage objects.
 */
package com.prilevex.messaging;

import android.content.Intent;
import android.telephony.TelephonyManager;

public class IncomingCallMessageResolver extends SystemMessageResolver
{
	@Override
	public boolean canResolve(Intent intent)
	{
		// The ringing test excludes the call-complete resolver's idle and off-hook states, so one
		// broadcast matches at most one of the two resolvers.
		return intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) && intent.hasExtra(TelephonyManager.EXTRA_STATE)
				&& intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING);
	}

	@Override
	public SystemMessage produceMessage(Intent intent)
	{
		String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		IncomingCallMessage ret = new IncomingCallMessage(phoneNumber);
		return ret;
	}
}
