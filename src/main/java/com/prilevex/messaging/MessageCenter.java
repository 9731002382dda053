/*
 * Process-wide dispatcher that hands an object to every registered listener whose class is
 * assignable to a given type; the single instance is created on the first getInstance call.
 */
package com.prilevex.messaging;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class MessageCenter
{
	/**
	 * Keys are held weakly, so a listener no longer referenced elsewhere drops out without
	 * removeListener; the values are always null.
	 */
	private WeakHashMap<MessageListener, ArrayList<Class<?>>> listeners = new WeakHashMap<MessageListener, ArrayList<Class<?>>>();
	private static MessageCenter instance;

	public static MessageCenter getInstance()
	{
		if (instance == null)
		{
			instance = new MessageCenter();
		}
		return instance;
	}

	public void addListener(MessageListener listener)
	{
		listeners.put(listener, null);
	}

	public void removeListener(MessageListener listener)
	{
		listeners.remove(listener);
	}

	public void send(Object message, Class<?> cls)
	{
		// Iterating over a copy lets a listener add or remove listeners during dispatch without a
		// ConcurrentModificationException.
		for (MessageListener listener : new ArrayList<MessageListener>(listeners.keySet()))
		{
			// Passes when the listener's class is cls or a subtype of it; for example, cls =
			// MessageListener.class reaches every listener.
			if (cls.isAssignableFrom(listener.getClass()))
			{
				listener.onReceiveMessage(message);
			}
		}
	}
}
