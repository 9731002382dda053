/*
 * Maps one item to a value; groupBy uses it to derive grouping keys.
 */
package com.prilevex;

public interface Mapper<T1, T2> 
{
	public T2 map(T1 item);
}
