/*
 * Holds UI styling options shared through AppContext.options(): a mask color, popup list line
 * settings and drop-down menu paints. Each color setter on DropDownMenuOptions builds a fresh
 * anti-aliased Paint. The border paint strokes, while the background and shade paints fill.
 * Because each call makes a new Paint, one fetched earlier keeps its old color. Defaults are set
 * in the constructors.
 */
package com.prilevex;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class AppOptions {
	private PopupItemsOptions popupItems;
	private DropDownMenuOptions dropdownMenu;
	private int maskColor;
	
	public AppOptions() {
		dropdownMenu = new DropDownMenuOptions();
		popupItems = new PopupItemsOptions();
		
		// Default mask is black with alpha 150 of 255, about 59 percent opaque.
		setMaskColor(Color.argb(150, 0, 0, 0));
	}
	
	public DropDownMenuOptions dropdownMenu() {
		return dropdownMenu;
	}
	
	public PopupItemsOptions popupItems() {
		return popupItems;
	}
	
	public int getMaskColor() {
		return maskColor;
	}
	
	public void setMaskColor(int maskColor) {
		this.maskColor = maskColor;
	}
	
	/**
	 * Inner, non-static class, so each instance belongs to an enclosing AppOptions.
	 */
	public class PopupItemsOptions {
		/**
		 * Defaults to 1, while lineDrawable stays null until set.
		 */
		private int lineHeight = 1;
		private Drawable lineDrawable;

		public PopupItemsOptions() {
		}

		public int getLineHeight() {
			return lineHeight;
		}

		public void setLineHeight(int lineHeight) {
			this.lineHeight = lineHeight;
		}

		public Drawable getLineDrawable() {
			return lineDrawable;
		}

		public void setLineDrawable(Drawable lineDrawable) {
			this.lineDrawable = lineDrawable;
		}
	}
	
	public class DropDownMenuOptions {
		private Paint borderPaint;
		private Paint backgroundPaint;
		private Paint shadePaint;
		/**
		 * shadeOffset and roundedRadius default to 0 until set.
		 */
		private int shadeOffset;
		private int roundedRadius;
		
		public int getShadeOffset() {
			return shadeOffset;
		}

		public void setShadeOffset(int shadeOffset) {
			this.shadeOffset = shadeOffset;
		}
		
		public int getRoundedRadius() {
			return roundedRadius;
		}

		public void setRoundedRadius(int roundedRadius) {
			this.roundedRadius = roundedRadius;
		}

		public Paint getBorderPaint() {
			return borderPaint;
		}

		/**
		 * Replaces borderPaint with a new stroke paint instead of recoloring the old one.
		 */
		public void setBorderColor(int borderColor) {
			borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setAntiAlias(true);
		}
		public Paint getBackgroundPaint() {
			return backgroundPaint;
		}
		
		public void setBackgroundColor(int backColor) {
			backgroundPaint = new Paint();
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setColor(backColor);
			backgroundPaint.setAntiAlias(true);
		}

		public Paint getShadePaint() {
			return shadePaint;
		}

		/**
		 * Takes a color and builds the fill paint from it, like the other two setters.
		 */
		public void setShadePaint(int shadeColor) {
			shadePaint = new Paint();
			shadePaint.setStyle(Paint.Style.FILL);
			shadePaint.setColor(shadeColor);
			shadePaint.setAntiAlias(true);
		}

		/**
		 * Defaults are opaque black border, opaque white background and opaque dark gray shade,
		 * with alpha ff in each.
		 */
		public DropDownMenuOptions() {
			setBorderColor(0xff000000);
			setBackgroundColor(0xffffffff);
			setShadePaint(0xff444444);
		}
	}
}
