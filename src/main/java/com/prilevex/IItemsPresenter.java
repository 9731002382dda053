/*
 * View that shows a list of items and maps each item to its view.
 */
package com.prilevex;

import android.view.View;

import java.util.List;

public interface IItemsPresenter {
	void setItems(List<?> items);
	void refreshItems();
	View getView(Object item);
}
