/*
 * Tests one item, returning true when it meets a condition.
 */
package com.prilevex;

public interface Predicate<T> 
{
	public boolean match(T item);
}
