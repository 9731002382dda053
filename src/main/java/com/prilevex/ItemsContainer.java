/*
 * Builds the container that holds item views, chosen by an int code: 0 gives a horizontal
 * LinearLayout, 1 a vertical LinearLayout and 2 a HorizontalSpanLayout.
 */
package com.prilevex;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilevex.controls.HorizontalSpanLayout;

public class ItemsContainer {
	public static final int CONTINAER_HORIZONTAL_LINEAR_LAYOUT = 0;
	public static final int CONTINAER_VERTICAL_LINEAR_LAYOUT = 1;
	public static final int CONTINAER_HORIZONTAL_SPAN_LAYOUT = 2;
	
	public static ViewGroup create(Context context, int containerType) {
		ViewGroup container = null;

		if(containerType == CONTINAER_HORIZONTAL_LINEAR_LAYOUT) {
			LinearLayout horizontalContainer = new LinearLayout(context);
			horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
			container = horizontalContainer;
		}
		else if(containerType == CONTINAER_VERTICAL_LINEAR_LAYOUT) {
			LinearLayout verticalContainer = new LinearLayout(context);
			verticalContainer.setOrientation(LinearLayout.VERTICAL);
			container = verticalContainer;
		}
		else if(containerType == CONTINAER_HORIZONTAL_SPAN_LAYOUT) {
			container = new HorizontalSpanLayout(context);
		}

		// Any other code leaves container null, and null is returned.
		return container;
	}
}
