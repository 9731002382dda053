/*
 * Pairs a group key with its list of items; the setters are package-private, so only code in this
 * package fills it.
 */
package com.prilevex;

import java.util.ArrayList;

public class GroupResult<K, T> {
	private K title;
	private ArrayList<T> items;
	
	public K getTitle() {
		return title;
	}
	void setTitle(K title) {
		this.title = title;
	}
	public ArrayList<T> getItems() {
		return items;
	}
	void setItems(ArrayList<T> items) {
		this.items = items;
	} 
}
