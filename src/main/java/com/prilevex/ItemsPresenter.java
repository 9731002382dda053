/*
 * A FrameLayout whose single child is an items container that holds one view per item, in list
 * order. setItems stores the list, and refreshItems rebuilds the container from it. Each item is
 * wrapped in a new item-type control that receives the item as content. The exception is an item
 * that is itself a View while the item type is the default ContentPresenter; that View is added
 * directly. Every added view gets the configured width, height and uniform margin, plus a click
 * listener when one is set. A click maps the child's position back to the item at that index, so
 * container order must match the list.
 */
package com.prilevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilevex.tools.ViewExtensions;

import java.util.ArrayList;
import java.util.List;

public class ItemsPresenter extends FrameLayout 
	implements IItemsPresenter, View.OnClickListener {
	private Class<?> itemType;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Applied to all four sides, and only when the container's layout params support margins.
	 */
	private int contentMargin;
	/**
	 * Stored without copying, so getItems returns the same list that was passed to setItems.
	 */
	private List<Object> items;
	private OnItemClickListener onItemClickListener;
	
	public ItemsPresenter(Context context) {
		super(context);
		itemType = ContentPresenter.class;
		itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		items = new ArrayList<Object>();
		initialize();
	}
	
	public ItemsPresenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemType = ContentPresenter.class;
		itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		items = new ArrayList<Object>();
		initialize();		
	}
	
	private void initialize() {
		setContainerType(ItemsContainer.CONTINAER_VERTICAL_LINEAR_LAYOUT);
	}
	
	/**
	 * Replaces the whole container and drops every item view; refreshItems repopulates it from
	 * items.
	 */
	public void setContainerType(int containerType) {
		removeAllViews();
		addView(ItemsContainer.create(getContext(), containerType));
	}
	
	/**
	 * The class needs a public constructor taking a Context; if creation fails, no container is
	 * added and getItemsContainer then returns null.
	 */
	public void setContainerType(Class<?> containerType) {
		removeAllViews();
		ViewGroup container = null;
		try {
			container = (ViewGroup)containerType.getConstructor(Context.class).newInstance(getContext());
		}
		catch(Exception e) {
		}
		
		if(container != null) {
			addView(container);
		}		
	}
	
	/**
	 * Affects only views created after the call; existing children keep their type until
	 * refreshItems.
	 */
	public void setItemType(Class<?> itemType) {
		this.itemType = itemType;
	}

	/**
	 * Width and height apply only to views added after the call.
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setContentMargin(int contentMargin) {
		this.contentMargin = contentMargin;
	}

	public ViewGroup getItemsContainer() {
		return (ViewGroup)getChildAt(0);
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public List<Object> getItems() {
		return items;
	}
	@Override
	public void setItems(List<?> items) {
		// Unchecked cast; later outside changes to the list show only after refreshItems.
		this.items = (List<Object>)items;
		refreshItems();
	}
	@Override
	public void refreshItems() {
		// Passing the current child count as the index appends each view, keeping list order.
		getItemsContainer().removeAllViews();
		for(Object item: items) {
			addView(item, getItemsContainer().getChildCount());
		}
	}
	
	/**
	 * index is a container position; callers must keep it aligned with items so onClick reports
	 * the right item.
	 */
	public void addView(Object item, int index) {
		View view;
		
		// With the default item type, a View item is shown as itself instead of being wrapped in
		// another ContentPresenter.
		if(item instanceof View && itemType.equals(ContentPresenter.class)) {
			view = (View)item;
		}
		else {
			IContentControl contentContainer = createItemContainer();
			view = (View)contentContainer;
			contentContainer.setContent(item);	
		}

		getItemsContainer().addView(view, index);
		// Params exist here because addView assigns default params to a view that has none.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;		
		
		if(params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)params;
			margin.topMargin = contentMargin;
			margin.bottomMargin = contentMargin;
			margin.leftMargin = contentMargin;
			margin.rightMargin = contentMargin;			
		}
		
		// Applies the changed width, height and margins to the added view.
		getItemsContainer().updateViewLayout(view, params);
		
		// The click listener is attached only here, so views added before setOnItemClickListener
		// get no click handler.
		if(onItemClickListener != null) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// The child's index in the container is used directly as the index into items.
		int index = getItemsContainer().indexOfChild(view);
		if(onItemClickListener != null) {
			onItemClickListener.onItemClick(view, items.get(index));
		}
	}
	
	/**
	 * Removes only the view and its click handler; the items list is left unchanged.
	 */
	public void removeView(int index) {
		getItemsContainer().getChildAt(index).setOnClickListener(null);
		getItemsContainer().removeViewAt(index);
	}
	
	public ArrayList<View> getViews() {
		ViewGroup container = getItemsContainer();
		ArrayList<View> views = new ArrayList<View>();
		
		for(int i = 0; i <= container.getChildCount() - 1; i++) {
			views.add(container.getChildAt(i));
		}
		
		return views;		
	}
	
	/**
	 * Returns -1 when view is not a direct child of the container.
	 */
	public int getViewIndex(View view) {
		ViewGroup container = getItemsContainer();
		
		for(int i = 0; i <= container.getChildCount() - 1; i++) {
			if(view == container.getChildAt(i)) {
				return i;
			}
		}

		return -1;		
	}
	
	private IContentControl createItemContainer() {
		return (IContentControl) ViewExtensions.createView(itemType, getContext());
	}

	public IContentControl getItemContainer(int index) {
		return (IContentControl) getItemsContainer().getChildAt(index);
	}

	/**
	 * Finds the item with List.indexOf, which uses equals, so for equal duplicates the first one's
	 * view is returned; a ContentPresenter wrapper is unwrapped to its inner view.
	 */
	@Override
	public View getView(Object item) {
		int position = items.indexOf(item);
		
		View view;
		if(position == -1) {
			view = null;
		}
		else {
			view = getItemsContainer().getChildAt(position);
			if(view instanceof ContentPresenter) {
				view = ((ContentPresenter)view).getView();
			}
		}
		
		return view;
	}
}
