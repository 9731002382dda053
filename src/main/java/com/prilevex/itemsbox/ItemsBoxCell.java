/*
 * A content presenter that stores one cell's section layer index, -1 until set, next to constants
 * for the cell, footer and header kinds.
 */
package com.prilevex.itemsbox;

import android.content.Context;

import com.prilevex.ContentPresenter;

class ItemsBoxCell extends ContentPresenter {
	public final static int CELL = 0;
	public final static int FOOTER = 1;
	public final static int HEADER = 2;
	private int              layerIndex = -1;
    
    public ItemsBoxCell(Context context) {
    	super(context);
    }
    
    public int getLayerIndex(){
    	return layerIndex;
    }
    
    public void setLayerIndex(int layerIndex){
    	this.layerIndex = layerIndex;
    }
}
