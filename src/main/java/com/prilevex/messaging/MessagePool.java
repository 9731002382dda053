/*
 * Singleton that turns broadcast intents into SystemMessage objects and hands them to its
 * listeners. register adds one resolver per message type. resolveIntent asks each resolver in
 * registration order, and for each one that accepts the intent it builds a message and calls every
 * listener's onReceiveMessage.
 */
package com.prilevex.messaging;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.prilevex.ListenerGroup;

import java.util.ArrayList;

public class MessagePool extends ListenerGroup<MessagePoolListener>
{
	private static MessagePool instance = new MessagePool();
	private ArrayList<SystemMessageResolver> resolvers = new ArrayList<SystemMessageResolver>();

	private MessagePool()
	{
		super(1);
	}

	public static MessagePool getInstance()
	{
		return instance;
	}

	public void register(SystemMessageType systemMessageType)
	{
		addResolver(SystemMessageResolver.createResolver(systemMessageType));
	}

	/**
	 * Keeps at most one resolver per concrete class, so registering the same type twice has no
	 * effect.
	 */
	private void addResolver(SystemMessageResolver resolver)
	{
		boolean exists = false;
		for (SystemMessageResolver item : resolvers)
		{
			if (item.getClass().equals(resolver.getClass()))
			{
				exists = true;
				break;
			}
		}
		if (!exists)
		{
			resolvers.add(resolver);
		}

	}

	public void invokeListeners(SystemMessage message)
	{
		for (MessagePoolListener listener : getListeners())
		{
			listener.onReceiveMessage(message);
		}
	}

	public void resolveIntent(Intent Intent)
	{

		// Logs the action and the state extras to standard output before resolving.
		System.out.printf("pr1 receive %s,%s,%s\r\n", Intent.getAction(), Intent.getStringExtra(TelephonyManager.EXTRA_STATE),
				Intent.getStringExtra(TelephonyManager.EXTRA_STATE_RINGING));

		for (SystemMessageResolver resolver : resolvers)
		{
			// Every accepting resolver produces its own message, so listeners get one message per
			// matching resolver for a single intent.
			if (resolver.canResolve(Intent))
			{
				SystemMessage message = resolver.produceMessage(Intent);
				invokeListeners(message);

			}
		}
	}
}
