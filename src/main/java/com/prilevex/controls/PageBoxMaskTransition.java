/*
 * Draws a drawable over a page as a translucent mask whose opacity follows the transition percent,
 * and does not move or scale the page itself. apply and resetCell do nothing, and needsDraw
 * returns true. One of the two setters must run before drawOnPage, because maskDrawable starts
 * unset.
 */
package com.prilevex.controls;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class PageBoxMaskTransition extends PageBoxTransition {
	private Drawable maskDrawable;
	/**
	 * A single Rect is overwritten on each drawOnPage call and then handed to the drawable as its
	 * bounds.
	 */
	private Rect rect=new Rect();
	
	public void setMaskDrawable(Drawable drawable){
		maskDrawable=drawable;
	}
	
	public void setMaskColor(int color){
		maskDrawable=new ColorDrawable(color);
	}
	
	@Override
	public void apply(View child, float percent, boolean isHorizontal,
			int pageWidth, int pageHeight) {
	}
	
	@Override
	public void resetCell(View cell,int offset, int pageWidth) {
		
	}

	@Override
	public boolean needsDraw() {
		return true;
	}
	
	@Override
	public void drawOnPage(Canvas canvas, View child, float percent, boolean isHorizontal,
			int cellMax, int pageWidth, int pageHeight) {
		int max=cellMax;
		int min=pageHeight;
		if(isHorizontal){
			rect.left=child.getLeft();
			// min still equals pageHeight at this point, so top works out to 0 and the mask covers
			// the full page height from the child's left edge.
			rect.top=(pageHeight-min)/2;
			rect.right=rect.left+max;
			rect.bottom=rect.top+min;
		}else{
			// The mask grows from the centre with percent; with pageWidth 400 and percent 0.5, max
			// is 200 and left is 100.
			max=(int) (pageWidth*percent);
			min=(int) (cellMax*percent);
			rect.left=(pageWidth-max)/2;
			rect.top=child.getTop();
			rect.right=rect.left+max;
			rect.bottom=rect.top+min;
		}
		maskDrawable.setBounds(rect);
		// Opacity scales linearly, so percent 0.5 gives alpha 127 and percent 1 gives fully
		// opaque.
		maskDrawable.setAlpha((int)(255*percent));
		maskDrawable.draw(canvas);
	}

	
	
}
