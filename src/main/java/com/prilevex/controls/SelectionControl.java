/*
 * A list control that keeps one selected index and one selected item in step. It marks the old
 * item deselected and the new one selected on both the item and its view, then asks subclasses to
 * bring it into view. The listener is notified on every set call, even when nothing changed.
 * Assigning items resets the selection and may auto-select the first or last item according to the
 * preferred location.
 */
package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prilevex.model.ISelectableObject;
import com.prilevex.model.IView;

public class SelectionControl extends ItemsControl implements ISelectionControl
{
	public static final int SELECTION_LOCATION_START = 0;
	public static final int SELECTION_LOCATION_END = 1;
	public static final int SELECTION_LOCATION_NONE = 2;
	
	private int selectedIndex;
	private Object selectedItem;
	/**
	 * One of the SELECTION_LOCATION constants. The default 0 is START, so the first item is
	 * selected whenever items are set.
	 */
	private int preferredSelectionLoation;
	private OnSelectedIndexChangedListener listener;
	
	public SelectionControl(Context context)
	{
		super(context);
	}
	
	public SelectionControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPreferredSelectionLoation(int preferredSelectionLoation)
	{
		this.preferredSelectionLoation = preferredSelectionLoation;
	}
	
	public void setOnSelectedIndexChangedListener(OnSelectedIndexChangedListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	@Override
	public void setSelectedIndex(int selectedIndex)
	{
		// Setting the current index again still notifies the listener but changes nothing.
		if (this.selectedIndex == selectedIndex)
		{
			notifyOnSelectedIndexChanged();
			return;
		}
		
		// The old index is deselected first; an index of -1 or one out of range is skipped
		// quietly.
		deselectItemAtIndex(this.selectedIndex);
		this.selectedIndex = selectedIndex;
		selectedItem = getItems().get(this.selectedIndex);
		selectItemAtIndex(selectedIndex);
		bringSelectedItemIntoView();
		
		notifyOnSelectedIndexChanged();
	}
	
	public Object getSelectedItem()
	{
		return selectedItem;
	}
	
	public void setSelectedItem(Object selectedItem)
	{
		// Compared by reference.
		if (this.selectedItem == selectedItem)
		{
			notifyOnSelectedIndexChanged();
			return;
		}
		
		deselectItemAtIndex(this.selectedIndex);
		
		this.selectedItem = selectedItem;
		selectedIndex = getItems().indexOf(selectedItem);
		// When the item is missing, the old item has already been deselected and selectedIndex is
		// left at -1 when the exception is thrown.
		if (selectedIndex == -1)
			throw new IllegalArgumentException("cannot find the item specified.");
		
		selectItemAtIndex(selectedIndex);
		bringSelectedItemIntoView();
		
		notifyOnSelectedIndexChanged();
	}
	
	private void notifyOnSelectedIndexChanged()
	{
		if (listener != null)
			listener.onSelectedIndexChanged(selectedIndex);
	}
	
	@Override
	protected void onSetItems()
	{
		// Reset to -1 so the auto-select below counts as a change and the deselect of the old
		// index is skipped. NONE leaves nothing selected.
		selectedIndex = -1;
		selectedItem = null;
		if (getItems().size() > 0)
		{
			if(preferredSelectionLoation == SelectionControl.SELECTION_LOCATION_START)
				setSelectedIndex(0);
			else if(preferredSelectionLoation == SelectionControl.SELECTION_LOCATION_END)
				setSelectedIndex(getItems().size() - 1);
		}
	}
	
	/**
	 * Hook for subclasses, called after each change of selection.
	 */
	protected void bringSelectedItemIntoView()
	{
		//do nothing
	}
	
	private void selectItemAtIndex(int index)
	{
		setAsSelectedAtIndex(true, index);
	}
	
	private void deselectItemAtIndex(int index)
	{
		setAsSelectedAtIndex(false, index);
	}
	
	private void setAsSelectedAtIndex(boolean selected, int index)
	{
		// Out-of-range indexes, including -1, are ignored.
		if (index < 0 || index > getItems().size() - 1)
			return;
		
		Object item = getItems().get(index);
		if (item instanceof ISelectableObject)
		{
			((ISelectableObject)item).setSelected(selected);
			// A view that can select itself is told directly; an IView is instead rebound to the
			// item so it redraws from the item's new flag.
			View view = getItemsPresenter().getView(item);
			if(view instanceof ISelectable)
			{
				if (selected) ((ISelectable)view).select(); 
				else ((ISelectable)view).deselect();
			}
			else if (view instanceof IView)
			{
				((IView)view).bind(item);
			}
		}
		// Checked apart from the branch above, so an item that matches both types gets both
		// treatments.
		if (item instanceof ISelectable)
		{
			if (selected) ((ISelectable)item).select(); 
			else ((ISelectable)item).deselect();
		}
	}
}
