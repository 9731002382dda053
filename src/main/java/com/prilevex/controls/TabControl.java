/*
 * A tab control built from an inflated layout chosen by header side and by whether headers share
 * the width equally. Headers live in an ItemsPresenter of TabControlButton. Contents are either
 * shown one at a time in a ContentPresenter when headers sit left or right, or laid out as
 * PageScrollView pages when headers sit top or bottom. Child views declared in XML are taken out
 * in onFinishInflate and split into alternating header and content. setSelectedIndex is where
 * header clicks, page swipes and setContents meet: it updates content, header highlight, dot
 * control, listener and header scroll. initializeLayout must run before setHeaders and
 * setContents, because those use the presenters and scroll views it looks up.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prilevex.ContentPresenter;
import com.prilevex.ItemsContainer;
import com.prilevex.ItemsPresenter;
import com.prilevex.R;
import com.prilevex.tools.ViewExtensions;

import java.util.ArrayList;
import java.util.List;

public class TabControl extends RelativeLayout implements View.OnClickListener{
	/**
	 * LAYOUT_HORIZONTAL is set when headers sit left or right, and LAYOUT_VERTICAL when they sit
	 * top or bottom.
	 */
	private final static int LAYOUT_HORIZONTAL = 0;
	private final static int LAYOUT_VERTICAL = 1;
	
	/**
	 * Filled only by the attribute constructor, read in applyAttributes, then recycled and set to
	 * null; the one-argument constructor leaves it null.
	 */
	private TypedArray typedArray;
	private DotControl dotControl;
	/**
	 * Read from XML as a resource id and turned into a view in onAttachedToWindow, once the root
	 * view can be searched.
	 */
	private int dotControlID;
	private ContentPresenter contentPresenter;
	private ItemsPresenter headerItemsPresenter;
	private PageScrollView scrollView;
	private HorizontalScrollView hScrollView; // inner parent of headerItemsPresenter, so we can auto-scroll to selected index.
	private ScrollView vScrollView; // inner parent of contentPresenter, so we can coloring it.
	private TabControlButton selectedHeader;
	private List<?> headers;
	private List<?> contents;
	private int selectedColor;
	private Drawable selectedDrawable;
	private int layoutMode;
	private int selectedIndex;
	private TabControlOnItemSelectedListener listener;
	private boolean divideHeaderItemsEqually;
	
	public TabControl(Context context) {
		super(context);
	}
	
	public TabControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabControl);
	}
	
	public void setDivideHeaderItemsEqually(boolean divideHeaderItemsEqually){
		this.divideHeaderItemsEqually = divideHeaderItemsEqually;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Looks up the dot control only once, and only when an id was given and no control was set
		// in code.
		if(this.dotControlID > 0 && this.dotControl == null){
			View rootView = ViewExtensions.findRootView(this);
			this.setDotControl((DotControl)rootView.findViewById(this.dotControlID));
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ArrayList<View> preexistingSubViews = new ArrayList<View>();
		// The XML children are copied out before removeAllViews, which clears the control before
		// the chosen layout is loaded.
		for(int i = 0; i <= this.getChildCount() - 1; i++){
			preexistingSubViews.add(this.getChildAt(i));
		}
		this.removeAllViews();
		applyAttributes(preexistingSubViews);
	}
	
	private void applyAttributes(ArrayList<View> preexistingSubViews){
		// Read first because initializeLayout picks the span layouts from this flag.
		this.divideHeaderItemsEqually = this.typedArray.getBoolean(R.styleable.TabControl_divideHeaderItemsEqually, false);
		String headerLocation = this.typedArray.getString(R.styleable.TabControl_headerLocation);
		initializeLayout(headerLocation != null ? headerLocation : "top");
		
		int headerBackgroundColor = this.typedArray.getColor(R.styleable.TabControl_headerBackgroundColor, 0);
		// 0 counts as unset, so a fully transparent color cannot be applied from XML.
		if(headerBackgroundColor != 0){
			this.setHeaderBackgroundColor(headerBackgroundColor);
		}
		Drawable headerBackgroundDrawable = this.typedArray.getDrawable(R.styleable.TabControl_headerBackgroundDrawable);
		if(headerBackgroundDrawable != null){
			this.setHeaderBackgroundDrawable(headerBackgroundDrawable);
		}
		
		String itemClass = this.typedArray.getString(R.styleable.TabControl_headerItemClass);
		if(itemClass != null){
			try {
				// Overrides the TabControlButton type that initializeLayout just set. An unknown
				// class name prints the stack trace and keeps that type.
				headerItemsPresenter.setItemType(Class.forName(itemClass));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}			
		}
		// Has effect only when a PageScrollView exists, that is with headers on top or bottom.
		this.setIsDraggingEnabled(this.typedArray.getBoolean(R.styleable.TabControl_isDraggingEnabled, true));
		this.dotControlID = this.typedArray.getResourceId(R.styleable.TabControl_dotControl, 0);	
		this.typedArray.recycle();
		this.typedArray = null;		
		
		ArrayList<Object> headers = new ArrayList<Object>();
		ArrayList<Object> contents = new ArrayList<Object>();
		// Children are read in pairs: 4 children give headers from 0 and 2 and contents from 1 and
		// 3. An odd count makes get(i + 1) throw.
		for(int i = 0; i <= preexistingSubViews.size() - 1; i+=2){
			headers.add(preexistingSubViews.get(i));
			contents.add(preexistingSubViews.get(i+1));
		}
		// Headers go before contents because setContents selects index 0, which needs the header
		// views.
		this.setHeaders(headers);
		this.setContents(contents);
	}
	
	
	public void setHeaderLocation(TabControlHeaderLocation headerLocation){
		// Each match loads a fresh layout through initializeLayout; a null argument matches
		// nothing and changes nothing.
		if(headerLocation == TabControlHeaderLocation.Top){
			initializeLayout("top");
		}
		else if(headerLocation == TabControlHeaderLocation.Bottom){
			initializeLayout("bottom");
		}
		else if(headerLocation == TabControlHeaderLocation.Left){
			initializeLayout("left");
		}
		else if(headerLocation == TabControlHeaderLocation.Right){
			initializeLayout("right");
		}
	}
	
	private void initializeLayout(String headerLocation){
		int layoutId = 0;
		if(headerLocation.equals("left")){
			layoutId = R.layout.dandelion_controls_tab_control_left;
		}
		else if(headerLocation.equals("right")){
			layoutId = R.layout.dandelion_controls_tab_control_right;
		}
		else if(headerLocation.equals("bottom")){
			// divideHeaderItemsEqually must already be set for the span layouts to be chosen.
			if(this.divideHeaderItemsEqually == true){
				layoutId = R.layout.dandelion_controls_tab_control_bottom_span;
			}
			else{
				layoutId = R.layout.dandelion_controls_tab_control_bottom;
			}
		}
		else if(headerLocation.equals("top")){
			if(this.divideHeaderItemsEqually == true){
				layoutId = R.layout.dandelion_controls_tab_control_top_span;
			}
			else{
				layoutId = R.layout.dandelion_controls_tab_control_top;
			}
		}
		ViewExtensions.replaceLayout(this, layoutId);
		this.headerItemsPresenter = (ItemsPresenter)this.findViewById(R.id.partItemsPresenter);
		this.headerItemsPresenter.setItemType(TabControlButton.class);
		// Left or right uses a vertical container. Top or bottom uses a span when divided equally
		// and a horizontal one otherwise.
		if(headerLocation.equals("left") || headerLocation.equals("right")){
			this.headerItemsPresenter.setContainerType(ItemsContainer.CONTINAER_VERTICAL_LINEAR_LAYOUT);
			this.layoutMode = LAYOUT_HORIZONTAL;
		}
		else{
			this.headerItemsPresenter.setContainerType(this.divideHeaderItemsEqually 
					? ItemsContainer.CONTINAER_HORIZONTAL_SPAN_LAYOUT 
					: ItemsContainer.CONTINAER_HORIZONTAL_LINEAR_LAYOUT);
			// Spanning headers fill their share of the width, and others wrap their content.
			this.headerItemsPresenter.setItemWidth(this.divideHeaderItemsEqually 
							? ViewGroup.LayoutParams.MATCH_PARENT 
							: ViewGroup.LayoutParams.WRAP_CONTENT);			
			this.layoutMode = LAYOUT_VERTICAL;
		}
		if(this.layoutMode == LAYOUT_HORIZONTAL){
			this.contentPresenter = (ContentPresenter)findViewById(R.id.partContentPresenter);
			this.vScrollView = (ScrollView)this.findViewById(R.id.containerScrollView);
		}
		else{
			this.scrollView = (PageScrollView)findViewById(R.id.partPageScrollView);
			this.scrollView.setCanScrollBack(true);
			// A swipe on the pages feeds back into setSelectedIndex so headers, listener and
			// scroll follow the page.
			this.scrollView.setOnSelectedIndexChangedListener(new OnSelectedIndexChangedListener(){
				@Override
				public void onSelectedIndexChanged(int selectedIndex) {
					setSelectedIndex(selectedIndex);
				}
			});
			// hScrollView is looked up only when headers do not span, so auto-scroll in
			// setSelectedIndex runs only then.
			if(this.divideHeaderItemsEqually == false){
				this.hScrollView = (HorizontalScrollView)this.findViewById(R.id.containerScrollView);
			}
		}
	}
	
	public List<?> getHeaders(){
		return this.headers;
	}
	
	public void setHeaders(List<?> headers){
		this.headers = headers;
		this.headerItemsPresenter.setItems(headers);
		// Every header view gets this control as click listener and the selected color and
		// drawable held at the time of the call.
		for(View item : this.headerItemsPresenter.getViews()){
			item.setOnClickListener(this);
			((TabControlButton)item).setSelectedColor(this.selectedColor);
			((TabControlButton)item).setSelectedDrawable(this.selectedDrawable);
		}	
	}
	
	public void setContents(List<?> contents){
		this.contents = contents;
		// With headers left or right, contents are only stored and shown one at a time by
		// contentPresenter. Here each becomes a page, and any non-View content is wrapped in a
		// ContentPresenter.
		if(this.layoutMode == LAYOUT_VERTICAL){
			this.scrollView.clearPages();
			for(Object content : contents){
				if(content instanceof View){
					this.scrollView.addView((View)content);
				}
				else{
					ContentPresenter cp = new ContentPresenter(this.getContext());
					cp.setContent(content);
					this.scrollView.addView(cp);
				}
			}
		}
		// A non-empty list always starts at the first tab; an empty list selects nothing.
		if(contents.size() > 0){
			this.setSelectedIndex(0);
		}
	}
	
	public void setIsDraggingEnabled(boolean isDraggingEnabled){
		if(this.scrollView != null){
			this.scrollView.setIsDraggingEnabled(isDraggingEnabled);
		}
	}
	
	public void setOnItemSelectedListener(TabControlOnItemSelectedListener listener){
		this.listener = listener;
	}
	
	public void setDotControl(DotControl dotControl){
		this.dotControl = dotControl;
		if(this.scrollView != null){
			this.scrollView.setDotControl(dotControl);
		}
	}
	
	private ViewGroup getColorableContainer(){
		// Spanning headers take the color on the presenter itself. Otherwise the
		// containerScrollView found for the current mode takes it.
		return this.divideHeaderItemsEqually 
				? this.headerItemsPresenter
				: this.layoutMode == LAYOUT_HORIZONTAL 
					? this.vScrollView 
					: this.layoutMode == LAYOUT_VERTICAL 
						? this.hScrollView 
						: null;
	}
	
	public void setHeaderBackgroundColor(int color){
		this.getColorableContainer().setBackgroundColor(color);
	}
	
	public void setHeaderBackgroundDrawable(Drawable drawable){
		this.getColorableContainer().setBackgroundDrawable(drawable);		
	}
	
	@Override
	public void onClick(View v) {
		// The index comes from indexOf the button's content in the headers list, so clicking the
		// third header gives 2; equal headers resolve to the first.
		this.setSelectedIndex(this.headers.indexOf(((TabControlButton)v).getContent()));
	}
	
	public int getSelectedIndex(){
		return this.selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
		// With headers left or right the dot control is updated here directly. With top or bottom
		// the PageScrollView is given the index and updates the dot control it was handed in
		// setDotControl.
		if(this.layoutMode == LAYOUT_HORIZONTAL){
			this.contentPresenter.setContent(this.contents.get(selectedIndex));
			if(this.dotControl != null){
				this.dotControl.setSelectedIndex(selectedIndex);
			}
		}
		else{
			this.scrollView.setSelectedIndex(selectedIndex);
		}
		// The old header is cleared before the new one is marked, so only one header shows as
		// selected.
		if(this.selectedHeader != null){
			this.selectedHeader.setIsSelected(false);
		}
		this.selectedHeader = (TabControlButton)this.headerItemsPresenter.getItemContainer(selectedIndex);
		this.selectedHeader.setIsSelected(true);
		
		if(this.listener != null){
			this.listener.onItemSelect(selectedIndex);
		}

		// auto-scroll if necessary
		if(this.hScrollView != null){
			int scrollX = this.hScrollView.getScrollX();
			// Scrolls so the header's right edge lines up with the viewport. For example, left
			// 300, width 100, scrollX 0 and viewport 360 gives 400 > 360, so it scrolls to 40.
			if (this.selectedHeader.getLeft() + this.selectedHeader.getWidth() - scrollX > this.hScrollView.getWidth()) {
				this.hScrollView.smoothScrollTo(this.selectedHeader.getLeft() + this.selectedHeader.getWidth() - this.hScrollView.getWidth(), 0);				
			}
			else if (this.selectedHeader.getLeft() - scrollX < 0) {
				// A header starting left of the visible area is scrolled so its left edge sits at
				// the viewport's start.
				this.hScrollView.smoothScrollTo(this.selectedHeader.getLeft(), 0);
			}
		}		
	}
	
}
