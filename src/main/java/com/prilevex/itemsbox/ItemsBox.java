/*
 * Hosts an item list inside a vertical LinearLayout that stacks an optional pull-down view above a
 * vertical or horizontal scroller, and the scroller wraps a VirtualizingLayout that receives the
 * items, styles, spacing and listeners forwarded from here. Touches go first to
 * onInterceptTouchEvent, which records press state and hands off to the DirectionDispatcher
 * singleton; the dispatcher asks getDecision whether to seize the gesture, and onTouchEvent then
 * drives performScroll or performCollapse. Those moves shift the container's top through
 * setOffset, keeping offset between -pullDownViewHeight (pull-down hidden) and 0 (shown). On
 * release, onTouchRelease snaps the container open or closed and may start a refresh, while
 * scrolling or pressing the pagination view can fetch a next page; isRefreshing and
 * isFetchingNextPage each block the other until stopRefreshing clears them. setLayout must run
 * before setItems, refresh, filter or measuring, since those use the layout directly.
 */
package com.prilevex.itemsbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilevex.MoveSpeed;
import com.prilevex.Orientation;
import com.prilevex.R;
import com.prilevex.controls.CellSelectionMode;
import com.prilevex.controls.HorizontalScroller;
import com.prilevex.controls.IPaginationView;
import com.prilevex.controls.IRefreshView;
import com.prilevex.controls.IScroller;
import com.prilevex.controls.VerticalScroller;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;
import com.prilevex.lib.L;
import com.prilevex.timer.RangeTimer;
import com.prilevex.timer.RangeTimerListener;

import java.util.ArrayList;

public class ItemsBox extends FrameLayout implements IHandleOneTouch{
	private VirtualizingLayout layout;
	private LinearLayout container;
	private Orientation orientation;

	/**
	 * In Manual mode a tap on the pagination view fetches the next page; in Automatic mode
	 * onScroll fetches when the scroller reaches the end.
	 */
	private RequireNextPageMode requireNextPageMode = RequireNextPageMode.Manual;
	private ArrayList<SectionLayerStyle> 		styles = new ArrayList<SectionLayerStyle>();
	private int									contentPadding;
	private int									cellSpacing;
	private OnSectionClickListener				onSectionClickListener;
	private OnItemClickListener					onItemClickListener;
	private boolean                             isRefreshable;
	private boolean                             isPaginatable;
	/**
	 * Recomputed by each refresh call; Automatic paging is checked against it.
	 */
	private boolean                             isPaginatableViewVisible;
	private View                                paginationView;
	private View                                pullDownView;
	/**
	 * Read from the pull-down view's measured height in onLayout; its negative is the container
	 * offset at which the pull-down view is fully hidden.
	 */
	private int                                 pullDownViewHeight;
	private boolean                             isPullDownViewAttached;
	private boolean                             isPulling;
	private boolean                             isFirstTimePullDown;
	private boolean                             isPullDownViewExpanded;
	private boolean                             isRefreshing;
	private boolean                             isFetchingNextPage;
	private boolean                             isPaginationViewPressed;
	private RangeTimer                          pullTimer;
	private OnRefreshListener                   onRefreshListener;
	private OnPaginationListener                onPaginationListener;
	/**
	 * Minimum drag distance that toggles a non-refreshable pull-down view open or closed on
	 * release.
	 */
	private int                                 pullThroughOffset    = 20;
	private CellSelectionMode                   selectionMode        = CellSelectionMode.Single;
	/**
	 * The pagination view is shown only when the item count is at least this value.
	 */
	private int                                 minPaginationItemCount = 20;
	private OnItemLongClickListener             onItemLongClickListener;

	private ArrayList<?> items = new ArrayList<Object>();

	/**
	 * Current top of the container, kept between -pullDownViewHeight and 0 by the drag handlers;
	 * setOffset stores the target here at once, even while an animation is still running.
	 */
	private int offset;
	/**
	 * Offset when the gesture started, compared against the final offset in onTouchRelease.
	 */
	private int startOffset;
	/**
	 * Raw screen Y that the next drag delta is measured from.
	 */
	private int y;
	/**
	 * Local Y at touch down; getDecision uses it to tell whether the press began inside the
	 * pull-down area.
	 */
	private float touchDownY;

	/**
	 * Set in getDecision and read in onTouchEvent to choose between performScroll and
	 * performCollapse.
	 */
	private DecisionScenario decisionScenario = DecisionScenario.None;

	enum DecisionScenario {
		None, CollapseBack, Scroll
	};
	
	/**
	 * True while the drag has pulled far enough past the refresh view's triggerable offset; on
	 * release it decides whether a refresh starts.
	 */
	private boolean isRefreshTriggerable;
	/**
	 * Elapsed realtime of the last ACTION_DOWN.
	 */
	private long pressTickCount;
	
	private IScroller scrollContainer;
	
    public ItemsBox(Context context) {
    	super(context);
    	// No layout is created here, so setLayout must be called before items are set or the view
    	// is measured.
    	initialize();
    }
    
    public ItemsBox(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initialize();
    	// Runs after initialize because setLayout needs the container that initialize creates.
    	applyAttributes(attrs);
    }
    
    protected long getPressTickCount(){
    	return pressTickCount;
    }
    
    /**
     * Removes the previously attached view before swapping; the new one is attached now only if
     * this view already has a width, otherwise onLayout attaches it.
     */
    public void setPullDownView(View pullDownView){
    	if(isPullDownViewAttached){
    		container.removeView(this.pullDownView);
    		isPullDownViewAttached = false;
    	}
    	this.pullDownView = pullDownView;
    	if(pullDownView != null){
    		if(this.getWidth() > 0){
    			attachPullDownView();
    		}
    	}
    	else{
    		isPullDownViewAttached = false; 
    		pullDownViewHeight = 0;
    		// With no pull-down view, the container is moved back to the top.
    		setOffset(0, false);
    	}
    }
    
    public void setPaginationView(IPaginationView paginationView){
    	// The argument must also be a View, since it is cast here and later has setPressed called
    	// on it.
    	this.paginationView = (View)paginationView;
    	if(layout != null){
    		layout.setPaginationView(paginationView);
    	}
    }
    
    public void setRequireNextPageMode(RequireNextPageMode requireNextPageMode){
    	this.requireNextPageMode = requireNextPageMode;
    }
    
    public VirtualizingLayout getLayout(){
    	return this.layout;
    }

    /**
     * Replaces the scroller with one matching the orientation; the layout moves to the new
     * scroller only if it sat in the old one, otherwise setLayout adds it afterwards.
     */
    public void setOrientaion(Orientation orientation){
        this.orientation = orientation;
        if(this.layout != null){
            layout.setIsVertical(orientation == Orientation.Vertical);
        }
        // The old scroller is kept so the layout can be taken out of it after the new scroller is
        // in place.
        ViewGroup oldScroller = (ViewGroup)this.scrollContainer;
        if(this.scrollContainer != null){
        	container.removeView((ViewGroup)this.scrollContainer);
        }
        if(orientation == Orientation.Vertical){
        	this.scrollContainer = new VerticalScroller(getContext());
        }
        else{
        	this.scrollContainer = new HorizontalScroller(getContext());
        }
        ((View)scrollContainer).setVisibility(this.getVisibility());
        container.addView((ViewGroup)this.scrollContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        if(this.layout != null && oldScroller != null && this.layout.getParent() == oldScroller){
        	oldScroller.removeView(this.layout);
        	((ViewGroup)scrollContainer).addView(this.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	// Padding and the scroll listener belong to the scroller, so they are applied again to
        	// the new one.
        	this.setContentPadding(contentPadding);
        	scrollContainer.setOnScrollListener(new IScroller.OnScrollListener(){
				@Override
				public void onScroll(int topOffset, int direction) {
					ItemsBox.this.onScroll(topOffset, direction);
				}
        	});
        }
    }
    
    public ArrayList<SectionLayerStyle> getStyles(){
    	return styles;
    }
    
    /**
     * Grows the list with default styles until the requested layer exists; for example, size 2 and
     * layer 4 give count 2, the loop adds three styles, size becomes 5 and index 4 is valid.
     */
    public SectionLayerStyle getStyle(int layer){
    	if(layer > styles.size() - 1){
    		for(int i = 0, count = layer - styles.size(); i <= count; i++){
    			styles.add(new SectionLayerStyle());
    		}
    	}
    	return styles.get(layer);
    }
    
    /**
     * Pads the list the same way as getStyle, then replaces the style at the layer.
     */
    public void setStyle(int layer, SectionLayerStyle style){
    	if(layer > styles.size() - 1){
    		for(int i = 0, count = layer - styles.size(); i <= count; i++){
    			styles.add(new SectionLayerStyle());
    		}
    	}
    	styles.set(layer, style);
    }
    
    public void setPullThroughOffset(int pullThroughOffset){
    	this.pullThroughOffset = pullThroughOffset;
    }
    
    public CellSelectionMode getSelectionMode(){
    	return this.selectionMode;
    }
    
    public void setSelectionMode(CellSelectionMode selectionMode){
    	this.selectionMode = selectionMode;
    }
    
    public void setRefreshable(boolean isRefreshable){
    	this.isRefreshable = isRefreshable;
    }
    
    /**
     * Acts only on a real change; switching paging off re-sets the items so the layout drops the
     * pagination view, while switching it on waits for the next refresh or setItems.
     */
    public void setPaginatable(boolean isPaginatable){
    	if(this.isPaginatable != isPaginatable){
    		this.isPaginatable = isPaginatable;
    		if(isPaginatable == false){
    			this.setItems(this.items);
    		}
    	}
    }
    
    public void setCellSpacing(int cellSpacing){
    	this.cellSpacing = cellSpacing;
    	if(layout != null){
        	layout.setCellSpacing(cellSpacing);
    	}
    }
    
    /**
     * Requires a layout to be set.
     */
    public void setTopVisibleLayer(int layer){
    	layout.setTopVisibleLayer(layer);
    }
    
    public void setOnSectionClickListener(OnSectionClickListener listener){
    	this.onSectionClickListener = listener;
    	if(layout != null){
        	layout.setOnSectionClickListener(listener);
    	}
    }
    
    public void setOnItemClickListener(OnItemClickListener listener){
    	this.onItemClickListener = listener;
    	if(layout != null){
        	layout.setOnItemClickListener(listener);
    	}
    }
    
    public void setOnItemLongClickListener(OnItemLongClickListener listener){
    	this.onItemLongClickListener = listener;
    	if(layout != null){
        	layout.setOnItemLongClickListener(listener);
    	}
    }
    
    public void setOnRefreshListener(OnRefreshListener listener){
    	this.onRefreshListener = listener;
    }
    
    public void setOnPaginationListener(OnPaginationListener listener){
    	this.onPaginationListener = listener;
    }
    
    public void setMinPaginationItemCount(int minPaginationItemCount){
    	this.minPaginationItemCount = minPaginationItemCount;
    }
    
    @Override
    public void setVisibility(int visibility){
    	super.setVisibility(visibility);
    	if(this.scrollContainer!= null){
    		((View)scrollContainer).setVisibility(visibility);
    	}
    }
    
    /**
     * Index 0 places the pull-down view above the scroller in the vertical container.
     */
    private void attachPullDownView(){
    	isPullDownViewAttached = true; 
    	container.addView(pullDownView, 0);
    }
    
    private void initialize()
    {
    	orientation = Orientation.Vertical;
    	container = new LinearLayout(getContext());
    	container.setOrientation(LinearLayout.VERTICAL);
    	this.addView(container);
    }
    
    /**
     * Padding and spacing are read before setLayout, which applies the stored values again to the
     * new layout; the layout name defaults to grid.
     */
    private void applyAttributes(AttributeSet attrs){
    	TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemsControl);
    	setContentPadding((int)a.getDimension(R.styleable.ItemsControl_contentPadding, 0));
    	setCellSpacing((int)a.getDimension(R.styleable.ItemsControl_cellSpacing, 0));
    	String layoutConfig = a.getString(R.styleable.ItemsControl_layout);
    	if(layoutConfig == null){
    		layoutConfig = "grid";
    	}
    	setLayout(createLayout(layoutConfig, getContext()));
    	setRefreshable(a.getBoolean(R.styleable.ItemsControl_isRefreshable, false));
    	setPaginatable(a.getBoolean(R.styleable.ItemsControl_isPaginatable, false));
    	// The TypedArray must be recycled after its values are read.
    	a.recycle();
    }
    
    /**
     * Maps a layout name to a layout instance and returns null for any unrecognized name.
     */
    private static VirtualizingLayout createLayout(String layoutConfig, Context context)
    {
    	return layoutConfig.equals("waterfall") ? new WaterfallLayout(context) : 
    		   (layoutConfig.equals("flow") ? new FlowLayout(context) :
    		    (layoutConfig.equals("stack") ? new StackLayout(context) : 
    		      (layoutConfig.equals("grid") ? new GridLayout(context) : null)));
    }
    
    public void setContentPadding(int contentPadding){
    	this.contentPadding = contentPadding;
    	if(this.scrollContainer != null){
    		((ViewGroup)scrollContainer).setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
    	}
    }
    
    boolean isVertical(){
    	return this.orientation == Orientation.Vertical;
    }
    
    /**
     * setOrientaion runs first so a fresh scroller exists to add the layout to; the cached
     * padding, spacing, listeners and paging mode are then pushed through their setters to reach
     * the new layout.
     */
    public void setLayout(VirtualizingLayout layout){
    	this.layout = layout;
    	this.setOrientaion(orientation);
    	layout.setIsVertical(orientation == Orientation.Vertical);
    	layout.setItemsControl(this);
    	((ViewGroup)scrollContainer).addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	layout.setPaginationView((IPaginationView)paginationView);
    	this.setContentPadding(contentPadding);
    	this.setCellSpacing(cellSpacing);
    	this.setOnSectionClickListener(onSectionClickListener);
    	this.setOnItemClickListener(onItemClickListener);
    	this.setOnItemLongClickListener(onItemLongClickListener);
    	this.setRequireNextPageMode(requireNextPageMode);
    	// Scroll positions from the scroller reach the layout through onScroll.
    	scrollContainer.setOnScrollListener(new IScroller.OnScrollListener(){
			@Override
			public void onScroll(int topOffset, int direction) {
				ItemsBox.this.onScroll(topOffset, direction);
			}
    	});
    }
    
    public ArrayList<?> getItems(){
    	return items;
    }
    
    /**
     * The list reference itself is stored and returned by getItems; the layout is reset before
     * refresh rebuilds it.
     */
    public void setItems(ArrayList<?> items){
    	this.items = items;
    	layout.reset();
    	refresh();
    }
    
    /**
     * Clears any pending refresh or page fetch first; the pagination view is shown when paging is
     * on, a view is set and there are enough items, so with the default minimum of 20, 19 items
     * hide it and 20 show it.
     */
    public void refresh(){
    	this.stopRefreshing();
    	isPaginatableViewVisible = isPaginatable && this.paginationView != null && this.items.size() >= minPaginationItemCount;
    	layout.setItems(items, isPaginatableViewVisible);
    }
    
    /**
     * Passes the scroll offset on to the layout, then, in Automatic mode, fetches a page at the
     * end of the content; fetchNextPage ignores repeat calls while a fetch is pending.
     */
    private void onScroll(int topOffset, int direction){
    	layout.setOffset(topOffset, direction);
    	if(requireNextPageMode == RequireNextPageMode.Automatic && isPaginatableViewVisible){
        	if(isScrolledToEnd()){
		    	fetchNextPage();
        	}
    	}
    }
    
    /**
     * Measures the scroller's first child, the layout, against this view's size along the scroll
     * axis; for example, content 1500 high in a 500-high view counts as at the end only at offset
     * exactly 1000, and content no larger than the view always counts.
     */
    private boolean isScrolledToEnd(){
    	ViewGroup view = (ViewGroup)scrollContainer;
    	boolean isScrolledToEnd = false;
    	if(scrollContainer instanceof VerticalScroller)
    	{
    		int contentSize = view.getChildAt(0).getHeight();
    		if(contentSize <= getHeight() || scrollContainer.getOffset() == contentSize - getHeight()){
    			isScrolledToEnd = true;
    		}
    	}
    	else
    	{
    		int contentSize = view.getChildAt(0).getWidth();
    		if(contentSize <= getWidth() || scrollContainer.getOffset() == contentSize - getWidth()){
    			isScrolledToEnd = true;
    		}
    	}
    	return isScrolledToEnd;
    }

    /**
     * Attaches the pull-down view once size is known and reads its height; outside a drag, the
     * container is put at 0 if expanded or fully hidden otherwise, and during a drag the current
     * offset is kept so a relayout does not make it jump.
     */
    @Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom){
    	super.onLayout(changed, left, top, right, bottom);
    	if(pullDownView != null){
    		if(!isPullDownViewAttached){
    			attachPullDownView();
    		}
    		pullDownViewHeight = pullDownView.getMeasuredHeight();
    		if(isPulling){
    			setOffset(offset, false);
    		}
    		else{
        		setOffset(isPullDownViewExpanded ? 0 : -pullDownViewHeight, false);
    		}
    	}
    }
    
    public void scrollToStart(boolean smoothScroll){
    	scrollContainer.scrollToOffset(0, smoothScroll);
    }
    
    /**
     * Sets the predicate on the layout and rebuilds the visible items, then clamps the current
     * scroll offset to the new content size so the view does not sit past the end; the scroller
     * moves only if clamping changed the offset.
     */
    public void filter(ItemsBoxItemPredicate predicate){
    	layout.setHiddenItems(predicate);
    	layout.addFilteredItems();
    	int targetOffset = getAdjustedScrollPosition(scrollContainer.getOffset());
    	layout.findStartIndex(targetOffset);
    	if(targetOffset != scrollContainer.getOffset()){
    		scrollContainer.scrollToOffset(targetOffset, false);
    	}
    	layout.requestLayout();
    }
    
    /**
     * A null predicate is passed to the layout in place of a filter.
     */
    public void cancelFilter(){
    	filter(null);
    }
    
    /**
     * Clamps an offset to the range 0 to content size minus viewport, where the viewport is the
     * width when horizontal; for example, content 1200, viewport 500 and offset 900 give 700, and
     * content smaller than the viewport gives 0.
     */
    private int getAdjustedScrollPosition(int offset){
    	int targetOffset = offset;
    	int height = this.orientation == Orientation.Vertical ? getHeight() : getWidth();
    	if(targetOffset < 0 || layout.getContentHeight() < height){
    		targetOffset = 0;
    	}
    	else if(targetOffset > layout.getContentHeight() - height)
    	{
    		targetOffset = layout.getContentHeight() - height;
    	}
    	return targetOffset;
    }

    /**
     * Flips the section's collapsed flag and returns true if it is now expanded; throws
     * IllegalStateException if the layout has no such section.
     */
    public boolean toggleSection(IItemsBoxSectionDataSource section, boolean smoothScroll){
    	boolean isShowing = false;
    	DataSection dataSection = layout.getDataSection(section);
    	if(dataSection != null){
    		dataSection.isCollapsed = !dataSection.isCollapsed;
    		// The header counts as glued when its cell's current position along the scroll axis
    		// differs from its laid-out top.
    		boolean isHeaderGluedToTop = (orientation == Orientation.Vertical ? dataSection.header.cell.cell.getTop() : dataSection.header.cell.cell.getLeft()) != dataSection.header.top;
    		int targetOffset;
    		if(dataSection.isCollapsed && isHeaderGluedToTop){
    			// Collapsing a glued header scrolls so it sits just under the glued headers of the
    			// layers above it; for example, header top 800 with 40 glued above targets 760,
    			// then clamps.
    			targetOffset = getAdjustedScrollPosition(dataSection.header.top - layout.getGluedHeightAboveLayer(dataSection.header.layerIndex));
    	    	scrollContainer.scrollToOffset(targetOffset, smoothScroll);
    		}
    		else{
    			targetOffset = layout.getOffset();
    		}
    		// The filtered items and start index are rebuilt for the target offset before layout
    		// is requested.
    		layout.addFilteredItems();
        	layout.findStartIndex(targetOffset);
        	layout.requestLayout();
        	isShowing = !dataSection.isCollapsed;
    	}
    	else{
    		throw new IllegalStateException("Cannot call section.");
    	}
    	return isShowing;
    }
    
    public void bindHeader(IItemsBoxSectionDataSource section){
    	layout.bindHeader(section);
    }
    
    public void bind(){
    	layout.bind();
    }
    
    public View getCellForItem(Object item){
    	return layout.getCellForItem(item);
    }
    
    /**
     * Gives the layout the viewport size before children are measured.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	this.layout.setViewportWidth(MeasureSpec.getSize(widthMeasureSpec));
    	this.layout.setViewportHeight(MeasureSpec.getSize(heightMeasureSpec));
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	if(this.pullDownView != null){
        	// Measures the container again with exact sizes, adding the pull-down view's height,
        	// so the pull-down view and the scroller both fit when the container is shifted up by
        	// that height.
        	container.measure(MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(), MeasureSpec.EXACTLY), 
      			  MeasureSpec.makeMeasureSpec(container.getMeasuredHeight() + pullDownView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    	}
    }
    
    private void playSound(){
    	this.playSoundEffect(SoundEffectConstants.CLICK);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
        	pressTickCount = SystemClock.elapsedRealtime();
            startOffset = this.offset;
        	touchDownY = ev.getY();

        	// Converts the touch into layout content coordinates; for example, touch Y 50,
        	// pull-down height 100, offset -100 and scroll offset 300 give 50 - 100 + 100 + 300 =
        	// 350.
        	boolean isOnPaginationView = layout.isOnPaginationView((int)ev.getX(), ((int)ev.getY() - pullDownViewHeight) - this.offset + scrollContainer.getOffset());
        	if(isOnPaginationView && this.requireNextPageMode == RequireNextPageMode.Manual){
	        	this.isPaginationViewPressed = true;
	        	this.paginationView.setPressed(true);
        	}
        }
        else if(ev.getAction() == MotionEvent.ACTION_UP){
           	// A press that began on the pagination view fetches the next page on release, with a
           	// click sound.
           	if(this.isPaginationViewPressed){
        		this.isPaginationViewPressed = false;
        		this.paginationView.setPressed(false);
        		this.playSound();
        		fetchNextPage();
        	}
        }
    	return DirectionDispatcher.getInstance().onInterceptTouchEvent(this, ev);
    }
    
    /**
     * The dispatcher calls this to decide whether this view seizes the gesture; the scroller's
     * steal flag is cleared each time and set again only on seizing.
     */
    public DispatchDecision getDecision(MotionEvent e, MoveDirection direction, int xDirection, int yDirection)
    {
    	DispatchDecision decision = DispatchDecision.Discard;
		scrollContainer.setStealEvent(false);
    	if(this.pullDownView != null)
    	{
            // Scroll applies when the pull-down view is at least partly hidden and nothing is
            // loading or being pulled; collapse applies when a non-refreshable view is fully open
            // and the press began inside it.
            boolean isManagedScrollPossible = !this.isRefreshing && !this.isFetchingNextPage && !this.isPulling && offset < 0;
            boolean isCollapsePossible = !this.isRefreshable && offset == 0 && touchDownY <= pullDownViewHeight;
            if(isManagedScrollPossible || isCollapsePossible)
            {
            	isPulling = true;
	        	y = (int)e.getRawY();
	        	startOffset = offset;
	        	decision = DispatchDecision.Sieze;
    			decisionScenario = isManagedScrollPossible ? DecisionScenario.Scroll : DecisionScenario.CollapseBack;
    			// Makes performScroll reset its reference Y on the first move.
    			isFirstTimePullDown = true;
    			scrollContainer.setStealEvent(true);
            }
    	}
		return decision;
    }
    
    /**
     * Accepts only moves along the orientation's axis; any non-horizontal orientation is treated
     * as vertical.
     */
    public boolean isProperDirection(MoveDirection direction){
    	return (this.orientation == Orientation.Horizontal && (direction == MoveDirection.Left || direction == MoveDirection.Right)) || 
				(this.orientation != Orientation.Horizontal && (direction == MoveDirection.Up || direction == MoveDirection.Down));
    }
    
    public void onLose(){
    	
    }
    
    /**
     * Moves the container by setting its top directly, without a layout pass; onLayout puts the
     * offset back after any relayout.
     */
    private void applyOffset(int offset){
    	container.setTop(offset);
    }
    
    /**
     * Refreshable views snap through only if the refresh was triggered; others snap through once
     * dragged at least pullThroughOffset, and snapping through flips between hidden and open while
     * a short drag returns to the start offset.
     */
    private void onTouchRelease(){
        boolean willPullThrough = this.isRefreshable ? isRefreshTriggerable : Math.abs(offset - startOffset) >= pullThroughOffset;
        // For example, with height 100, a start of -100 and a drag to -70, the distance 30 is at
        // least 20, so the target becomes 0 and the view opens.
        int offset = willPullThrough ? (startOffset == -pullDownViewHeight ? 0 : -pullDownViewHeight) : startOffset;
        isPullDownViewExpanded = offset == 0;
        setOffset(offset, true);
        if(this.isRefreshable && this.isRefreshTriggerable){
        	refreshData();
        }
    }
    
    /**
     * Does nothing while a refresh or fetch is pending; without a listener the view collapses at
     * once, otherwise it stays open in a waiting state until stopRefreshing runs.
     */
    private void refreshData(){
    	if(!isRefreshing && !isFetchingNextPage){
	    	if(this.onRefreshListener == null){
	    		setOffset(-pullDownViewHeight, true);
	        	isRefreshTriggerable = false;
	    		((IRefreshView)pullDownView).setWaiting(false);
	    	}
	    	else{
	    		L.supressWaitBox();
	    		isRefreshing = true;
	    		((IRefreshView)pullDownView).setWaiting(true);
	    		this.onRefreshListener.onRefresh(this);
	    	}
    	}
    }
    
    /**
     * The flag blocks repeat fetches until stopRefreshing, refresh or setItems clears it.
     */
    private void fetchNextPage(){
    	if(!isRefreshing && !isFetchingNextPage && this.onPaginationListener != null)
    	{
    		L.supressWaitBox();
    		isFetchingNextPage = true;
    		((IPaginationView)paginationView).setWaiting(true);
    		this.onPaginationListener.onPagination(this);
    	}
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// While attached, this view is registered so the dispatcher routes gestures to it.
    	DirectionDispatcher.getInstance().registerView(this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	DirectionDispatcher.getInstance().unregisterView(this);
    }
    
    /**
     * Animated moves reuse one lazily created timer that runs from the stored offset to the
     * target; the finish callback clears the pull state and, if the container ended hidden, resets
     * the trigger and the refresh view.
     */
    private void setOffset(final int offset, boolean isAnimated){
    	if(isAnimated){
    		if(pullTimer == null){
	    		pullTimer = new RangeTimer();
	    		pullTimer.setListener(new RangeTimerListener(){
					@Override
					public void onTick(RangeTimer timer, float value, boolean isFinished) {
						applyOffset((int)value);
						if(isFinished)
						{
							isPulling = false;
							if(ItemsBox.this.offset == -pullDownViewHeight){
								isRefreshTriggerable = false;
								isPullDownViewExpanded = false;
								if(isRefreshable){
									((IRefreshView)pullDownView).setTriggerable(false);
									((IRefreshView)pullDownView).setWaiting(false);
								}
							}
						}
					}
	    		});
	    	}
    		pullTimer.setRange(this.offset, offset);
	    	// The duration depends on the distance between the current and target offsets.
	    	pullTimer.setDuration(MoveSpeed.average().getDuration(offset, this.offset));
	    	pullTimer.start();
    	}
    	else{
    		applyOffset(offset);
    	}
    	this.offset = offset;
    }
    
    /**
     * Clears only one pending state: a refresh collapses the pull-down view with animation,
     * otherwise a page fetch clears the pagination waiting display.
     */
    public void stopRefreshing(){
    	L.resumeWaitBox();
    	if(this.isRefreshing){
        	setOffset(-pullDownViewHeight, true);
    	    isRefreshing = false;
    	}
    	else if(this.isFetchingNextPage){
    		((IPaginationView)paginationView).setWaiting(false);
    		isFetchingNextPage = false;
    	}
    }
    
    /**
     * Follows the finger's raw Y delta, clamped so the container stays between fully hidden and
     * fully open.
     */
    private void performCollapse(MotionEvent ev){
        int y = (int)ev.getRawY();
        int offset = this.offset + y - this.y;
        if(offset > 0)
        {
        	offset = 0;
        }
        else if(offset < -pullDownViewHeight){
        	offset = -pullDownViewHeight;
        }
        setOffset(offset, false);
        // setOffset has already stored the new offset, so this sets the reference to the current
        // raw Y.
        this.y = y + offset - this.offset;
    }
    
    
    private void performScroll(MotionEvent ev){
		// With the pull-down view fully hidden, the move also goes to the scroller so the content
		// scrolls as usual.
		if(this.offset == - pullDownViewHeight){
			((View)scrollContainer).dispatchTouchEvent(ev);
		}
		
		// The container follows the finger only while the content is scrolled to its start.
		if(scrollContainer.getOffset() <= 0){
	    	if(this.isFirstTimePullDown){
	    		this.isFirstTimePullDown = false;
	    		// Resets the reference on the first move so the distance moved before seizing is
	    		// not applied.
	    		y = (int)ev.getRawY();
	    	}
	        int y = (int)ev.getRawY();
	        int offset = this.offset + y - this.y;
	        if(offset > 0)
	        {
	        	offset = 0;
	        }
	        else if(offset < -pullDownViewHeight){
	        	offset = -pullDownViewHeight;
	        }
	        if(this.isRefreshable){
		        // For example, with a triggerable offset of 40, a refresh becomes triggerable once
		        // the offset rises above -40; the refresh view is told only when that state
		        // changes.
		        boolean isTriggerable = offset > -((IRefreshView)pullDownView).getTriggerableOffset();
		        if(isTriggerable != isRefreshTriggerable){
		        	isRefreshTriggerable = isTriggerable;
	        		((IRefreshView)pullDownView).setTriggerable(isTriggerable);
		        }
	        }
	        if(offset != this.offset){
	        	setOffset(offset, false);
	        }
	        this.y = y + offset - this.offset;
		}
    }

    public boolean onTouchEvent(MotionEvent e) {
    	// The dispatcher may settle the return value itself; otherwise moves are handled by the
    	// chosen scenario.
    	int dispatchAction = DirectionDispatcher.getInstance().onTouchEvent(this, e);
    	if(dispatchAction == DirectionDispatcher.ONTOUCH_RETURN_TRUE)
    	{
    		return true;
    	}
    	else if(dispatchAction == DirectionDispatcher.ONTOUCH_RETURN_FALSE)
    	{
    		return false;
    	}
        switch(e.getAction())
        {
	        case MotionEvent.ACTION_MOVE:
	        	if(decisionScenario == DecisionScenario.Scroll){
	        		performScroll(e);
	        	}
	        	else if(decisionScenario == DecisionScenario.CollapseBack){
	        		performCollapse(e);
	        	}
                return true; 
	        case MotionEvent.ACTION_UP:
	        	// In the scroll scenario the scroller gets the UP as well, so it can finish its
	        	// own gesture.
	        	if(decisionScenario == DecisionScenario.Scroll){
	        		((View)scrollContainer).dispatchTouchEvent(e);
		        }
            	onTouchRelease();
                break;
        }
        return false;
    }
    
    /**
     * Called from refreshData; stopRefreshing or refresh must follow to collapse the pull-down
     * view and allow later loads.
     */
    public interface OnRefreshListener {
        void onRefresh(ItemsBox itemsBox);
    }

    /**
     * Called from fetchNextPage; the pending flag stays set until stopRefreshing, refresh or
     * setItems runs.
     */
    public interface OnPaginationListener {
        void onPagination(ItemsBox itemsBox);
    }

    public interface OnSectionClickListener {
    	void onSectionHeaderClick(ItemsBox itemsBox, View v, IItemsBoxSectionDataSource section);
    	void onSectionFooterClick(ItemsBox itemsBox, View v, IItemsBoxSectionDataSource section);
    }
    
    public interface OnItemClickListener {
    	void onItemClick(ItemsBox itemsBox, Object item);
    }
    
    public interface OnItemLongClickListener {
    	void onItemLongClick(ItemsBox itemsBox, Object item);
    }
    
    public interface OnItemSelectListener {
    	void onSelectItem(ItemsBox itemsBox, Object item);
    	void onDeselectItem(ItemsBox itemsBox, Object item);
    }
    
    /**
     * Chooses whether the next page loads on a tap of the pagination view or on scrolling to the
     * end.
     */
    public enum RequireNextPageMode
    {
    	Manual, Automatic
    }
}
