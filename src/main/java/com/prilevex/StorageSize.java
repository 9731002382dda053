/*
 * Holds a byte count and formats it in 1024-based units. The unit constructor converts a Byte, KB,
 * MB or GB amount into bytes. toString picks the largest unit that does not exceed the size and
 * truncates the quotient.
 */
package com.prilevex;

public class StorageSize 
{
	private static final int SIZE_KB = 1024;
	private static final int SIZE_MB = 1024 * 1024;
	private static final int SIZE_GB = 1024 * 1024 * 1024;
	
	private long size;
	
	public StorageSize(){}
	
	public StorageSize(long size)
	{
		this.size = size;
	}
	
	public StorageSize(double size, Unit unit)
	{
		// If unit matches none of the branches, size stays 0.
		if(unit == Unit.Byte)
		{
			this.size = (int)(size);
		}
		else if(unit == Unit.KB)
		{
			// Every branch passes through an int cast, so fractions are dropped and results above
			// Integer.MAX_VALUE saturate: 1.5 KB gives 1536, while 3 GB gives 2147483647.
			this.size = (int)(size * SIZE_KB);
		}
		else if(unit == Unit.MB)
		{
			this.size = (int)(size * SIZE_MB);			
		}
		else if (unit == Unit.GB)
		{
			this.size = (int)(size * SIZE_GB);
		}
	}
	
	public long getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	@Override
	public String toString()
	{
		String display;
		
		// Below 1024 the bare number is shown with no suffix; 1536 shows "1KB" because 1.5 is
		// truncated.
		if(size < SIZE_KB)
		{
			display = String.valueOf(size);
		}
		else if(size < SIZE_MB)
		{
			display = String.valueOf((int)(size / (double)SIZE_KB)) + "KB";
		}
		else if(size < SIZE_GB)
		{
			display = String.valueOf((int)(size / (double)SIZE_MB)) + "MB";
		}
		else
		{
			display = String.valueOf((int)(size / (double)SIZE_GB)) + "GB";
		}
		
		return display;
	}
	
	public enum Unit
	{
		Byte,
		KB,
		MB,
		GB
	}
}
