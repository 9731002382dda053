/*
 * Base for page transition effects that either transform a page view through apply or paint over
 * it through drawOnPage. needsDraw reports which of the two a subclass relies on. It also holds an
 * amplitude that scales the raw percent.
 */
package com.prilevex.controls;

import android.graphics.Canvas;
import android.view.View;

public abstract class PageBoxTransition
{
	private float amplitude=1;
	public void setAmplitude(float amplitude){
		this.amplitude=amplitude;
	}
	/**
	 * Scales percent by amplitude and caps the result at 1: amplitude 2 turns 0.3 into 0.6 and 0.7
	 * into 1. Nothing clamps the lower end.
	 */
	public float getPercent(float percent){
		return Math.min(amplitude*percent,1);
	}
	
    /**
     * 
     * <p>
     * Description: 变换样式
     * <p>
     * 
     * @param percent 变动范围在0—1
     */
    public abstract void apply(View cell, float percent, boolean isHorizontal, int cellMax, int pageWidth);
    
    public abstract void drawOnPage(Canvas canvas, View child, float percent, boolean isHorizontal,int cellMax, int pageWidth, int pageHeight);

	public abstract void resetCell(View cell, int offset, int pageWidth);

	public abstract boolean needsDraw();
}
