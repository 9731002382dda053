package com.prilevex;

import java.util.ArrayList;

public class ListenerGroup<T> 
{
	// when add/remove listener, listener identity will be considered.
	public static final int LISTENER_GROUP_MODE_BY_INSTANCE = 0; 
	
	// when add/remove listener, before add/remove, first search listener class. 
	// if there exists the same listener class, that listener will be  removed first.
	public static final int LISTENER_GROUP_MODE_BY_CLASS = 1;	

	private ArrayList<T> listeners = new ArrayList<T>();
	private int mode;
	
	public ListenerGroup(int mode)
	{
		this.mode = mode;
	}
	
	/**
	 * Returns the live list itself, so changes through it affect the group.
	 */
	protected ArrayList<T> getListeners()
	{
		return this.listeners;
	}
	
	/**
	 * Removing first keeps one entry per instance (or per class in class mode), and moves a
	 * re-added listener to the end.
	 */
	public void addListener(T listener)
	{
		removeListener(listener);
		listeners.add(listener);
	}
	
	public void removeListener(T listener)
	{
		// With any other mode value, removal does nothing and add never replaces.
		if(mode == LISTENER_GROUP_MODE_BY_INSTANCE)
		{
			removeListenerByInstance(listener);
		}
		else if (mode == LISTENER_GROUP_MODE_BY_CLASS)
		{
			removeListenerByClass(listener);
		}
	}
	
	private void removeListenerByInstance(T listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Only the first listener of exactly the same runtime class is removed; subclasses do not
	 * match.
	 */
	private void removeListenerByClass(T listener)
	{
		T foundListener = null;
		
		for(T l : listeners)
		{
			if(l.getClass().equals(listener.getClass()))
			{
				foundListener = l;
				break;
			}
		}
		
		if(foundListener != null)
		{
			listeners.remove(foundListener);
		}
	}
}
