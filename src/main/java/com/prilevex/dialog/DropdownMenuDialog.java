/*
 * Draws a dropdown list inside the activity's content view rather than in a separate window. This
 * ViewGroup covers the content area with the mask color and places one ListBox next to an anchor
 * view. show() computes the box position and size, adds itself to the root container and adds the
 * list. Measure, layout and dispatchDraw then use those fields to size the list, scroll to the
 * selected item, and paint a shade, background and border around it. A tap on an item reports
 * onItemSelected, a tap outside the box reports onNothingSelected, and both remove the view and
 * advance DialogQueue.
 */
package com.prilevex.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.AppContext;
import com.prilevex.ContentPresenter;
import com.prilevex.controls.ListBox;
import com.prilevex.controls.ListBoxTextCell;

import java.util.ArrayList;

public class DropdownMenuDialog extends ViewGroup {
	private ViewGroup rootContainer;
	/**
	 * Window coordinates of the content container; they are subtracted from the anchor's window
	 * coordinates to get positions relative to the container.
	 */
	private Point viewContainerLocation;
	private Point listBoxLocation;
	private int listBoxWidth;
	private int listBoxHeight;
	private ItemsDialogListener listener;
	private ListBox listBox;
	private Object selectedItem;
	
	public DropdownMenuDialog(Context context) {
		super(context);
		setBackgroundColor(AppContext.options().getMaskColor());
	}
	
	public void show(View anchorView, ArrayList<?> items, Object selectedItem, ItemsDialogListener listener) {
		// The window's android.R.id.content frame becomes the parent this view is added to.
		rootContainer = (ViewGroup)AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
		viewContainerLocation = getLocationInWindow(rootContainer);
		this.listener = listener;
		
		final Point point = getLocationInWindow(anchorView);
		final int x = point.x - viewContainerLocation.x;  // anchorView left
		final int y = point.y - viewContainerLocation.y;  // anchorView top
		
		final int itemsHeight = getItemsHeight(items, anchorView.getWidth());
		// Room below the anchor, keeping a 5-pixel margin from the container bottom.
		final int spaceDownwards = rootContainer.getHeight() - y - anchorView.getHeight() - 5;
		final int spaceUpwards = y - 5;
		
		// Example: a container 800 high with an anchor at top 600 and height 50 gives
		// spaceDownwards 800-600-50-5 = 145, so the box opens below at top 650 with height
		// min(itemsHeight, 145). With the anchor at top 700 only 45 remain below, so the box opens
		// above if y - 5 is at least 120. Otherwise it starts at the anchor top, capped by the
		// room down to the bottom.
		final int listBoxHeight;
		final int listBoxTop;
		
		// compute optimal box
		if (spaceDownwards >= 120) { // below anchorView
			listBoxHeight = Math.min(itemsHeight, spaceDownwards);
			listBoxTop = y + anchorView.getHeight();
		} else {  // above anchorView
			if (spaceUpwards >= 120) {
			    listBoxHeight = Math.min(itemsHeight, spaceUpwards);
			    // The box ends exactly at the anchor's top edge.
			    listBoxTop = y - listBoxHeight;
			} else { // align with anchorView top
				// Neither side has 120 pixels, so the box overlaps the anchor, starting at its top
				// edge.
				listBoxHeight = Math.min(itemsHeight, rootContainer.getHeight() - y - 5);
				listBoxTop = y;
			}
		}
		listBoxLocation = new Point(x, listBoxTop);
		listBoxWidth = anchorView.getWidth();
		this.listBoxHeight = listBoxHeight;
		
		listBox = new ListBox(AppContext.getContext());
		listBox.setItems(items);
		listBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object data) {
				if (DropdownMenuDialog.this.listener != null) {
	                DropdownMenuDialog.this.listener.onItemSelected(data);
				}
				// close() does not call onNothingSelected, so an item tap gives the listener only
				// the selection callback.
				close();
			}
		});
		
		rootContainer.addView(this);
		
		addView(listBox);
		
		// onLayout uses this once the list has real bounds.
		this.selectedItem = selectedItem;
	}
	
	public void close() {
		rootContainer.removeView(this);
		// Each close removes this menu from the head of the queue and shows the next queued
		// dialog.
		DialogQueue.getInstance().removeDialog();
	}
	
	public void dismiss() {
		if (listener != null)
			listener.onNothingSelected();
		close();
	}
	
	/**
	 * Estimates the list height from the first item only: it measures one presenter at the anchor
	 * width, multiplies by the item count and adds 5. For example, 8 items of 40 pixels give 325;
	 * an empty list gives 5.
	 */
	private static int getItemsHeight(ArrayList<?> items, int width) {
		int height = 5;
		if (items.size() > 0) {
			ContentPresenter cp = new ContentPresenter(AppContext.getContext());
			cp.setStringViewClass(ListBoxTextCell.class);
			cp.setContent(items.get(0));
			// A height spec of 0 means UNSPECIFIED, so the cell reports its natural height.
			cp.measure(MeasureSpec.EXACTLY | width, 0);
			height += cp.getMeasuredHeight() * items.size();
		}
		return height;
	}
	
	private static Point getLocationInWindow(View view){
		int[] location = new int[2]; //[0]-x,[1]-y
		view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
		return new Point(location[0], location[1]);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The list gets exactly the box computed in show(), while this view takes the full size
		// its parent offers.
		listBox.measure(MeasureSpec.EXACTLY | listBoxWidth, MeasureSpec.EXACTLY | listBoxHeight);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the list at the box from show(), in this view's own coordinates.
		listBox.layout(listBoxLocation.x, listBoxLocation.y, listBoxLocation.x + listBoxWidth, listBoxLocation.y + listBoxHeight);

		if (selectedItem != null) {
			// Posted so the scroll runs after layout completes; clearing selectedItem stops later
			// layouts from scrolling back.
			post(new Runnable() {
				public void run() {
					listBox.scrollToItem(selectedItem);
					selectedItem = null;
				}
			});
		}
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// Shade and background are painted under the child list, and the border over it.
		drawShade(canvas);
		drawItemsBackground(canvas);
		super.dispatchDraw(canvas);
		drawBorder(canvas);
	}
	
	private void drawShade(Canvas canvas) {
		final int shadeOffset = AppContext.options().dropdownMenu().getShadeOffset();
    	if (shadeOffset == 0)
    		return;
    	final int roundedRadius = AppContext.options().dropdownMenu().getRoundedRadius();
    	final Paint paint = AppContext.options().dropdownMenu().getShadePaint();
    	// The shade is the box shifted right and down by the offset, so it shows past the
    	// bottom-right edge.
    	final int left = listBoxLocation.x + shadeOffset;
		final int top = listBoxLocation.y + shadeOffset;
		final RectF rect = new RectF(left, top, listBoxWidth + left, listBoxHeight + top);
		if (roundedRadius > 0)
		    canvas.drawRoundRect(rect, roundedRadius, roundedRadius, paint);
		else
			canvas.drawRect(rect, paint);
	}
	
    private void drawItemsBackground(Canvas canvas) {
    	final int roundedRadius = AppContext.options().dropdownMenu().getRoundedRadius();
    	final Paint fillPaint = AppContext.options().dropdownMenu().getBackgroundPaint();
        final RectF rect = new RectF(listBoxLocation.x, listBoxLocation.y, listBoxLocation.x + listBoxWidth, listBoxLocation.y + listBoxHeight);
        if (roundedRadius > 0)
        	canvas.drawRoundRect(rect, roundedRadius, roundedRadius, fillPaint);
        else
            canvas.drawRect(rect, fillPaint);
    }
    
    private void drawBorder(Canvas canvas) {
    	final int roundedRadius = AppContext.options().dropdownMenu().getRoundedRadius();
    	final Paint borderPaint = AppContext.options().dropdownMenu().getBorderPaint();
        final RectF rect = new RectF(listBoxLocation.x, listBoxLocation.y, listBoxLocation.x + listBoxWidth, listBoxLocation.y + listBoxHeight);
        if (roundedRadius > 0)
        	canvas.drawRoundRect(rect, roundedRadius, roundedRadius, borderPaint);
        else
            canvas.drawRect(rect, borderPaint);
    }
		
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final int x = (int)event.getX();
			final int y = (int)event.getY();
			final boolean isInsideListBox = x >= listBoxLocation.x &&
			    x <= listBoxLocation.x + listBoxWidth &&
			    y >= listBoxLocation.y &&
			    y <= listBoxLocation.y + listBoxHeight;
			
			if (!isInsideListBox)
				dismiss();
		}
		// Returning false never takes the gesture, so touches inside still reach the list, while
		// an ACTION_DOWN outside the box dismisses the menu.
		return false;
	}
}
