/*
 * Notified of an item click with a container View and an untyped tag.
 */
package com.prilevex;

import android.view.View;

public interface OnItemClickListener 
{
	public void onItemClick(View container, Object tag);
}
