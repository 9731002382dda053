/*
 * Shrinks a page toward one edge as the transition percent rises, by scaling the view instead of
 * drawing over it. needsDraw returns false and drawOnPage is empty. resetCell puts the scale back
 * to 1, which the compounding scale in apply depends on.
 */
package com.prilevex.controls;

import android.graphics.Canvas;
import android.view.View;

public class PageBoxRollTransiton extends PageBoxTransition {

	@Override
	public void apply(View child, float percent, boolean isHorizontal,
			int pageWidth, int pageHeight) {
		if (isHorizontal) {
			child.setPivotX(0);
			// The new scale multiplies the current one, so repeated calls compound: from 1 with
			// percent 0.25 it becomes 0.75, and a second identical call gives 0.5625.
			child.setScaleX(child.getScaleX()*(1-percent));
			// Horizontal mode pins the left edge and centres vertically; the vertical branch pins
			// the top edge and centres horizontally.
			child.setPivotY(pageHeight/2);
			child.setScaleY(child.getScaleY()*(1-percent));
		}else{
			child.setPivotY(0);
			child.setScaleY(child.getScaleY()*(1-percent));
			child.setPivotX(pageWidth/2);
			child.setScaleX(child.getScaleX()*(1-percent));
		}
		
	}

	@Override
	public void resetCell(View cell, int offset, int pageWidth) {
		cell.setPivotX(0);
		cell.setScaleX(1);
		// The Y pivot comes from pageWidth, the only size this method receives.
		cell.setPivotY(pageWidth/2);
		cell.setScaleY(1);
	}

	@Override
	public boolean needsDraw() {
		return false;
	}

	@Override
	public void drawOnPage(Canvas canvas, View child, float percent,
			boolean isHorizontal, int cellMax, int pageWidth, int pageHeight) {
		
	}

}
