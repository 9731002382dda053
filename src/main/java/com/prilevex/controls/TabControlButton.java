/*
 * A tab header that sets its selected drawable, or else its selected color, as background when
 * selected, resets the background to color 0 when deselected, and passes select or deselect on to
 * its content view if that view is ISelectable.
 */
package com.prilevex.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prilevex.ContentPresenter;

/** 
 * Header items that used by {@link TabControl}. 
 * 
 * @see ContentPresenter
 */

public class TabControlButton extends ContentPresenter {
	/**
	 * -1 marks no color. Any other value is applied, and a selected drawable takes
	 * precedence.
	 */
	private int selectedColor = -1;
	/**
	 * When set, it wins over selectedColor in setAsSelectedColor.
	 */
	private Drawable selectedDrawable;
	
	public TabControlButton(Context context) {
		super(context);		
	}
	
	public void setSelectedColor(int selectedColor){
		this.selectedColor = selectedColor;
	}
	
	public void setSelectedDrawable(Drawable selectedDrawable){
		this.selectedDrawable = selectedDrawable;
	}
	
	private void setAsSelectedColor(){
		if(this.selectedDrawable != null){
			this.setBackgroundDrawable(selectedDrawable);
		}
		else if(selectedColor != -1){
			this.setBackgroundColor(selectedColor);
		}
	}
	
	public void setIsSelected(boolean value){
		if(value == true){
			this.setAsSelectedColor();			
		}
		else{
			// Deselecting always sets color 0, replacing any drawable or color set on selection.
			this.setBackgroundColor(0);
		}
		if(this.getView() instanceof ISelectable){
			if(value == true){
				((ISelectable)this.getView()).select();
			}
			else{ 
				((ISelectable)this.getView()).deselect();
			}
		}
		
	}
}
