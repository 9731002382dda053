/*
 * Callback that receives a single object of type T.
 */
package com.prilevex;

public interface ObjectCallback <T>
{
	public void run(T object);
}
