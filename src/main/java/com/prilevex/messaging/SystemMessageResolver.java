/*
 * Base for resolvers that test an intent and build a SystemMessage from it; MessagePool calls
 * produceMessage only after canResolve has returned true.
 */
package com.prilevex.messaging;

import android.content.Intent;

public abstract class SystemMessageResolver
{
	public static SystemMessageResolver createResolver(SystemMessageType systemMessageType)
	{
		// Each enum value maps to its own resolver; a null type yields null.
		return systemMessageType == SystemMessageType.IncomingCall ? new IncomingCallMessageResolver()
				: (systemMessageType == SystemMessageType.CallComplete ? new CallCompleteMessageResolver() : null);
	}

	public abstract boolean canResolve(Intent intent);

	public abstract SystemMessage produceMessage(Intent intent);
}
