package com.prilevex.device;

/**
 * Provide recording volumn information;
 * 
 */
public interface ISetVolumn {
	
	/**
	 * Fed Recorder.getVolumnPercent() every 90 ms while recording.
	 */
	public void setVolumnPercent(float percent);

}
