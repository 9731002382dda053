/*
 * Row of dots built on SelectionControl, with an ItemsPresenter laid out by SpacingItemsLayout.
 * Clicking a dot selects its index and mirrors the selection to an optional owner control.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.prilevex.ItemsPresenter;
import com.prilevex.R;
import com.prilevex.tools.ViewExtensions;

public class DotControl extends SelectionControl implements
		View.OnClickListener {
	private ItemsPresenter itemsPresenter;
	private ISelectionControl owner;

	public DotControl(Context context) {
		super(context);

		initialize();
	}

	public DotControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
		// Attributes are applied after initialize because setSpacing needs the presenter's
		// container.
		applyAttributes(attrs);
	}

	private void initialize() {
		ViewExtensions.loadLayout(this, R.layout.dot_control);

		itemsPresenter = (ItemsPresenter)findViewById(R.id.itemsPresenter);
		itemsPresenter.setContainerType(SpacingItemsLayout.class);

		setItemsPresenterPart(itemsPresenter);

		// Default spacing of 10, replaced only by a positive spacing attribute.
		setSpacing(10);
	}

	private void applyAttributes(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DotControl);

		int spacing = typedArray.getDimensionPixelSize(R.styleable.DotControl_spacing, 0);
		if (spacing > 0) {
			setSpacing(spacing);
		}

		typedArray.recycle();
	}

	public void setSpacing(int spacing) {
		((SpacingItemsLayout)itemsPresenter.getItemsContainer()).setSpacing(spacing);
	}

	public void setOwner(ISelectionControl owner) {
		this.owner = owner;
	}

	@Override
	protected void onSetItems() {
		super.onSetItems();

		// After the base handling, every presented view gets this click listener.
		for (View view : itemsPresenter.getViews()) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// The position of the clicked view among the presenter's views becomes the selected index.
		setSelectedIndex(itemsPresenter.getViews().indexOf(view));

		if (owner != null) {
			owner.setSelectedIndex(getSelectedIndex());
		}
	}
}
