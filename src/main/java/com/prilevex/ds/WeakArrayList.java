/*
 * Holds objects without keeping them alive, as WeakHashMap keys with null values; equal objects
 * are kept once and collected ones drop out of size and getItems.
 */
package com.prilevex.ds;

import java.util.Set;
import java.util.WeakHashMap;

public class WeakArrayList<T> {
	private WeakHashMap<T, T> items = new WeakHashMap<T, T>();

	public WeakArrayList() {
		super();
	}
	
	public void add(T object) {
		items.put(object, null);
	}
	
	public void remove(T object) {
		items.remove(object);
	}
	
	public boolean contains(T object) {
		return items.containsKey(object);
	}
	
	public int size() {
		return items.size();
	}
	
	public Set<T> getItems() {
		return items.keySet();
	}
}
