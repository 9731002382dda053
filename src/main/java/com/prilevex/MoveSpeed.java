/*
 * Expresses movement speed as a fixed number of milliseconds per pixel and turns a distance into a
 * TimeSpan. The four static factories each create their instance on first call and return that
 * same instance afterwards. The private constructor means no rates other than these four can be
 * built.
 */
package com.prilevex;

public class MoveSpeed 
{
	private static MoveSpeed immediate;
	private static MoveSpeed fast;
	private static MoveSpeed average;
	private static MoveSpeed slow;
	
	public static MoveSpeed immediate()
	{
		if(MoveSpeed.immediate == null)
		{
			MoveSpeed.immediate = new MoveSpeed(0);
		}
		
		return MoveSpeed.immediate;
	}
	
	public static MoveSpeed fast()
	{
		if(MoveSpeed.fast == null)
		{
			MoveSpeed.fast = new MoveSpeed(0.25f);
		}
		
		return MoveSpeed.fast;
	}
	
	public static MoveSpeed average()
	{
		if(MoveSpeed.average == null)
		{
			MoveSpeed.average = new MoveSpeed(0.5f);
		}
		
		return MoveSpeed.average;
	}

	public static MoveSpeed slow()
	{
		if(MoveSpeed.slow == null)
		{
			MoveSpeed.slow = new MoveSpeed(1.5f);
		}
		
		return MoveSpeed.slow;
	}
	
	/**
	 * The rate used by getDuration; immediate's 0 makes every duration zero.
	 */
	private float millisecondsPerPixel;
	
	private MoveSpeed(float millisecondsPerPixel)
	{
		this.millisecondsPerPixel = millisecondsPerPixel;
	}
	
	public float getMillisecondsPerPixel()
	{
		return millisecondsPerPixel;
	}
	
	public TimeSpan getDuration(float fromPosition, float toPosition)
	{
		// Direction is ignored: fast (0.25) moving from 100 to 20 gives 0.25 * 80 = 20 ms.
		return TimeSpan.fromMilliseconds(millisecondsPerPixel * Math.abs(fromPosition - toPosition));
	}
}
