/*
 * Wraps a SurrogateListView in a vertical container so that it can show an optional pull-down view
 * above the rows, an optional top view, collapsible section headers, a pagination row, cells that
 * slide sideways, and rows that can be reordered by a long-press drag. Touch is handled in stages.
 * onInterceptTouchEvent records the press and arms the long-press check. DirectionDispatcher then
 * asks getDecision whether this view seizes the gesture and under which DecisionScenario.
 * onTouchEvent drives the matching perform method, and onTouchRelease settles the pull-down view
 * or the slid cell with timers. The container's top edge, kept in offset, is the shared state that
 * hides or reveals the pull-down view, and hit testing subtracts it. Data goes through setItems
 * and refreshItems into a section adapter or a flat adapter, chosen by the type of the first item.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilevex.ContentPresenter;
import com.prilevex.MoveSpeed;
import com.prilevex.R;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;
import com.prilevex.lib.L;
import com.prilevex.model.BindingManager;
import com.prilevex.model.IView;
import com.prilevex.timer.RangeTimer;
import com.prilevex.timer.RangeTimerListener;
import com.prilevex.tools.ScreenInfo;
import com.prilevex.tools.ViewExtensions;

import java.util.ArrayList;

public class ListBox extends FrameLayout implements AbsListView.OnScrollListener, IHandleOneTouch {
	/**
	 * Records which gesture this view owns after getDecision seized it. Scroll forwards moves to
	 * the list and pulls the pull-down view when the list is at its top. CollapseBack drags an
	 * expanded pull-down view closed. SlideCell moves one ISlidableItem sideways. The value is
	 * reset to None on each ACTION_DOWN and in onLose.
	 */
	enum DecisionScenario{None, CollapseBack, Scroll, SlideCell}
	
	/**
	 * Manual fetches the next page only when the pagination row is tapped. Automatic also fetches
	 * when the last adapter row becomes visible while scrolling.
	 */
	public enum RequireNextPageMode {Manual, Automatic}
	/**
	 * Single animates the previously slid item back to offset 0 when another cell starts sliding.
	 * Multiple leaves earlier slid cells where they are.
	 */
	public enum CellSlideMode {Disabled, Single, Multiple}
	
	public interface ISectionItem {
		Object getTitle();
		ArrayList<? extends Object> getItems();
	}
	
	/**
	 * Models of cells that slide sideways. While dragging, the offset is clamped to the min..max
	 * range. allowsSliding receives the touch point relative to the cell's own left and top, plus
	 * the cell's width and height.
	 */
	public interface ISlidableItem {
		public int getMinSlidingOffset();
		public int getMaxSlidingOffset();
		public int getSlidingOffset();
		public void setSlidingOffset(int value);
		public boolean allowsSliding(int dx, int dy, int width, int height);
	}
	
	public interface OnPaginationListener {
		public void onPagination(ListBox list);
	}
	
	public interface OnReorderListener {
		public void onReorderItem(ListBox list, Object dataSource);
	}
	
	public interface OnRefreshListener {
		public void onRefresh(ListBox list);
	}
	
	public interface OnSectionClickListener {
		public void onSectionClick(ListBox list, ISectionItem dataSource);
	}
	
	public interface OnItemClickListener {
		public void onItemClick(ListBox list, Object source);
	}
	
	public interface OnItemLongClickListener {
		public void onItemLongClick(ListBox list, Object source);
	}
	
	public interface OnCellSlideListener {
		public void onCellSlide(ListBox list, Object source, int offset);
	}
	
	public interface OnScrollListener {
		public void onScrollUpwards(ListBox list, int index);
		public void onScrollDownwards(ListBox list, int index);
	}
	
	/**
	 * Animates one item's sliding offset toward a target and reports every tick to
	 * onCellSlideListener. The timer counts as free again (isUsed false) once its animation has
	 * finished.
	 */
	private class SlideTimer implements RangeTimerListener {
		private ISlidableItem item;
		private RangeTimer timer = new RangeTimer();
		
		public SlideTimer(ISlidableItem item) {
			this.item = item;
			timer.setListener(this);
		}
		
		public boolean isUsed() {
			return item != null;
		}
				
		public void start(int toOffset) {
			// Both the range and the duration start from the item's current offset, so the
			// animation continues from wherever a drag left the cell.
			timer.setDuration(MoveSpeed.average().getDuration(item.getSlidingOffset(), toOffset));
			timer.setRange(item.getSlidingOffset(), toOffset);
			timer.start();
		}
		
		@Override
		public void onTick(RangeTimer sender, float value, boolean isFinished) {
			item.setSlidingOffset((int)value);
			onCellSlideListener.onCellSlide(ListBox.this, item, (int)value);
			
			// Clearing item on the last tick returns this timer to the pool that obtainSlideTimer
			// searches.
			if (isFinished) {
				item = null;
			}
		}
	}
	
	/**
	 * The row model the section adapter uses for each section header. isCollapsed is flipped by
	 * toggleSection and collapseSections, then filterItems is asked to rebuild the visible rows.
	 */
	static class SectionWrapperItem {
		public SectionWrapperItem(ISectionItem dataSource) {
			this.dataSource = dataSource;
		}
		public ISectionItem dataSource;
		public boolean isCollapsed;
	}
	
	/**
	 * The header row view. bind expects a SectionWrapperItem and shows its section's title.
	 */
	static class SectionCell extends ContentPresenter implements IView {
		public SectionCell(Context context) {
			super(context);
			setStringViewClass(TextSectionCell.class);
		}
		
		@Override
		public void bind(Object vm) {
			setContent(((SectionWrapperItem) vm).dataSource.getTitle());
		}
	}
	
	/**
	 * A copy of the data last passed to setItems. The adapter is fed from it, and moveItem
	 * reorders it in place.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private ArrayList<ListBoxDecoration> decorations = new ArrayList<ListBoxDecoration>();
	
	private LinearLayout container;
	private View pullDownView;
	private View topView;
	private View paginationView;
		
	private SurrogateListView listView;

	private boolean isRefreshable;
	private boolean isPaginatable;
	private boolean isReorderable;
	private boolean isSetAsOnScrollListener;
	private boolean initiallyCollapseSections;
	/**
	 * Minimum distance in pixels (default 20) that a non-refreshable pull must travel from its
	 * start before onTouchRelease flips the pull-down view between hidden and expanded.
	 */
	private int pullThroughOffset = 20;
	
	/**
	 * True from the moment getDecision seizes a pull until the settle animation ends, a cell slide
	 * is released, or the gesture is lost. While it is set, onLayout keeps the current offset and
	 * automatic pagination is held back.
	 */
	private boolean isPulling;
	private boolean isPullDownViewAttached;
	private boolean isFirstTimePullDown;
	private boolean isAnimatingBack;
	private boolean isPullDownViewExpanded;
	private boolean isRefreshing;
	private boolean isRefreshTriggerable;
	private boolean isFetchingNextPage;
	
	private RangeTimer pullTimer;
	/**
	 * The raw screen coordinate of the last handled move. It is the reference for the next delta
	 * in the slide, collapse and scroll handlers.
	 */
	private int x, y;
	/**
	 * Top of the container relative to this view: 0 shows the pull-down view fully, and
	 * -pullDownViewHeight hides it. setOffset stores the target here immediately, even while an
	 * animation is still moving the container toward it.
	 */
	private int offset;
	/**
	 * The offset at the moment the current pull was seized. onTouchRelease compares against it to
	 * choose where the pull-down view comes to rest.
	 */
	private int startOffset;
	private int pullDownViewHeight;
	
	private ListBaseAdapter adapter;	
	private Class<?>[] cellViewTypes;
	/**
	 * Passed to every new adapter together with isPaginatable.
	 */
	private int minPaginationItemCount = 20;
	
	private RequireNextPageMode requireNextPageMode= RequireNextPageMode.Manual; 
	private boolean isPaginationViewPressed;
	private CellSlideMode cellSlideMode = CellSlideMode.Disabled;
	
	/**
	 * Incremented on each ACTION_DOWN, so a delayed long-press check left over from an earlier
	 * press sees a different id and does nothing.
	 */
	private int clickSessionId;
	/**
	 * currentX and currentY follow the finger. The long-press check compares them against
	 * touchDownX and touchDownY.
	 */
	private float currentX, currentY, touchDownX, touchDownY;
	private boolean isPressed;
	private boolean isLongClickRecognized;
	
	private Handler autoScrollingHandler;
	private boolean isReorderingRows;
	private View draggingCell;
	private int draggingShadowHeight;
	private float draggingShadowLeft;
	private float draggingShadowTop;
	/**
	 * Bitmap of the dragged row. It is kept between drags and reused when the next dragged row has
	 * the same size.
	 */
	private Bitmap draggingCellShadow;		
	private Paint draggingGlyphsPaint;
	private Path dragClipPath;
	private float dragTouchX;
	private float dragTouchY;
	/**
	 * The child index (not the adapter position) at which the dragged row would be inserted, or -1
	 * when the shadow is not near a row boundary.
	 */
	private int dragInsertIndex;
	private int draggingItemIndex;
	
	private OnRefreshListener onRefreshListener;
	private OnPaginationListener onPaginationListener;
	private OnReorderListener onReorderListener;
	private OnScrollListener onScrollListener;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private OnSectionClickListener onSectionClickListener;
	private OnCellSlideListener onCellSlideListener;
	
	private DecisionScenario decisionScenario = DecisionScenario.None;
	
	/**
	 * Pool of slide animators. It grows only when every existing one is still running.
	 */
	private ArrayList<SlideTimer> slideTimers = new ArrayList<SlideTimer>();
	/**
	 * The item slid by the latest drag. refreshItems resets it to offset 0 and rebinds it.
	 */
	private ISlidableItem slidedItem;
	private int startSlidingOffset;
	
	/**
	 * First and last visible adapter positions, and the first child's top, from the previous
	 * onScroll. They are used to tell the scroll direction and to notice when the last row is
	 * visible.
	 */
	private int topItemIndex, bottomItemIndex, topItemOffset;
	private boolean isFirstTimeScroll;
	
	public ListBox(Context context) {
		super(context);
		initialize(R.layout.list_box);
	}
	
	public ListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ListBox);
	    // showScrollbar defaults to true; false selects the layout variant without scrollbars.
	    boolean showScrollBar = a.getBoolean(R.styleable.ListBox_showScrollbar, true);
	    initialize(showScrollBar ? R.layout.list_box : R.layout.list_box_no_scrollbars);
	    a.recycle();
	}
	
	private void initialize(int res) {
		// The layout must contain a LinearLayout with id container and a SurrogateListView with id
		// listView, since both are cast directly.
		ViewExtensions.loadLayout(this, res);
		
		container = (LinearLayout)this.findViewById(R.id.container);
		listView = (SurrogateListView)this.findViewById(R.id.listView);		
		// The list view reports scrolls here from the start. isSetAsOnScrollListener is still
		// false, so setAsOnScrollListenerIfNeeded only removes this listener after it has set the
		// flag itself.
		listView.setOnScrollListener(this);

		// With an empty list, refreshItems leaves adapter null until non-empty data arrives.
		setItems(new ArrayList<Object>());		
	}
	
	/**
	 * Runs on a tap detected in onInterceptTouchEvent. The pagination row fetches the next page
	 * unless a refresh or fetch is already running. Any other row with a bound model goes to
	 * onItemClickListener. A header row goes to onSectionClickListener instead, and only in
	 * section mode. Rows whose model is null, and taps outside every row, are ignored.
	 */
	private void dispatchClick(float x, float y) {
		if (!DirectionDispatcher.getInstance().isHandledByClickableView()) {
			View cell = hitTestCellView(x, y);
			
			if (cell != null) {
				if (cell == paginationView && !isRefreshing && !isFetchingNextPage) {
					playSound();
					fetchNextPage();
				}
				else {
					Object vmCell = BindingManager.getInstance().getModel(cell);

					if (vmCell != null) {
						if (onItemClickListener != null && !(cell instanceof SectionCell)) {
							playSound();
							onItemClickListener.onItemClick(this, vmCell);
						}
						else if (onSectionClickListener != null && cell instanceof SectionCell && adapter instanceof ListViewSectionAdapter) {
							playSound();
							onSectionClickListener.onSectionClick(this, ((SectionWrapperItem)vmCell).dataSource);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs from the delayed long-press check. Headers, the pagination row and empty space are
	 * ignored. Otherwise the row starts a drag when reordering is on; if not, its model is passed
	 * to onItemLongClickListener.
	 */
	private void dispatchLongClick(float x, float y) {
		if (!DirectionDispatcher.getInstance().isHandledByClickableView()) {
			View cell = hitTestCellView(x, y);
			if (cell == null || (cell instanceof SectionCell) || cell instanceof DefaultPagintionView) {
				return;
			}
			
			if (isReorderable) {
				startReordering(cell);
			}
			else {
				onItemLongClickListener.onItemLongClick(this, BindingManager.getInstance().getModel(cell));
			}
		}
	}

	private void playSound() {
		playSoundEffect(SoundEffectConstants.CLICK);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After normal measuring, the container is remeasured at an exact width and at its own
		// height plus the pull-down view's height. This gives the pull-down view space above the
		// rows, and a negative offset later moves that extra part out of view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (pullDownView != null) {
			int widthMode = MeasureSpec.EXACTLY;
			int widthSize = container.getMeasuredWidth();
			// OR-ing the size and the mode builds a MeasureSpec, because the mode occupies the top
			// bits and the size the rest.
			int widthMeasureSpecCustom = widthSize | widthMode;
			int heightMode = MeasureSpec.EXACTLY;
			int heightSize = container.getMeasuredHeight() + pullDownView.getMeasuredHeight();
	    
			int heightMeasureSpecCustom = heightSize | heightMode;
	    
			container.measure(widthMeasureSpecCustom, heightMeasureSpecCustom);	
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// FrameLayout's layout pass puts the container back at its own top, so the offset is
		// applied again afterwards. The pull-down view is attached here if setPullDownView had to
		// wait for a width, and its height is read only now that it has been measured. Mid-pull
		// the finger's offset is kept; otherwise the container snaps to 0 when expanded or to
		// -height when hidden.
		super.onLayout(changed, left, top, right, bottom);
		
		if (pullDownView != null) {
			if (!isPullDownViewAttached) {
				attachPullDownView();
			}
			
			pullDownViewHeight = pullDownView.getMeasuredHeight();
			if (isPulling) {
				setOffset(this.offset, false);
			}
			else {
				setOffset((isPullDownViewExpanded ? 0 : -pullDownViewHeight), false);
			}
		}
	}
	
	protected void dispatchDraw(Canvas c) {
		// Order matters. Lower decorations are painted before the children and upper decorations
		// after them. During a drag, the white veil, the insertion bar and the row shadow come
		// last so that they cover everything.
		for (ListBoxDecoration dcor : decorations) {
			dcor.drawDecorationBelowListBox(this, c);
		}
		
		super.dispatchDraw(c);
		
		for(ListBoxDecoration dcor : decorations) {
			dcor.drawDecorationAboveListBox(this, c);	
		}
		
	    if (isReorderingRows) {
	    	drawDraggingGlyphs(c);
	    }
	}
	
	public SurrogateListView getListView() {
		return listView;
	}
	
	public View getCellForItem(Object dataSource) {
		return BindingManager.getInstance().getView(dataSource);
	}
	
	public View getSectionHeaderForItem(ISectionItem dataSource) {
		return BindingManager.getInstance().getView(dataSource.getTitle());
	}
	
	public ArrayList<Object> getItems() {
		return items;
	}
	
	/**
	 * Empties the adapter's current items, copies the given list so that later changes by the
	 * caller are not seen, and reloads through refreshItems. getItems returns this copy, not the
	 * caller's list.
	 */
	public void setItems(ArrayList<? extends Object> items) {
		if (adapter != null) {
			adapter.clearItems();
		}
		
		this.items = new ArrayList<Object>();
		this.items.addAll(items);
        refreshItems();  		
	}
	
	public void AddDecoration(ListBoxDecoration decoration) {
		decorations.add(decoration);
		// Decorations are kept both here, for drawing around the whole box, and on the list view.
		listView.addDecoration(decoration);
	}
	
	public View getTopView() {
		return topView;
	}
	
	public void setTopView(View value) {
		if (topView != null) {
			container.removeView(topView);
		}
		topView = value;
		if (topView != null) {
			// Inserted just before the list view, so the top view sits directly above the rows.
			container.addView(topView, container.indexOfChild(listView));
		}
	}
	
	public void setPullDownView(View value) {
		if (pullDownView != null) {
			container.removeView(pullDownView);
		}
		pullDownView = value;
		if (pullDownView != null) {
			// Before the first layout the width is 0, so attaching is left to onLayout.
			if (this.getWidth() > 0) {
				attachPullDownView();
			}
		}
		else {
			// Without a pull-down view the container rests at top 0, and hit testing subtracts
			// nothing.
			isPullDownViewAttached = false;
			pullDownViewHeight = 0;
			setOffset(0, false);
		}
	}
	
	public void setPaginationView(View value) {
		paginationView = value;
		if (adapter != null) {
			adapter.setPaginationView(value);
		}
	}
	
	public void setInitiallyCollapseSections(boolean value) {
		initiallyCollapseSections = value;
	}
	
	public void setPullThroughOffset(int value) {
		pullThroughOffset = value;
	}
	
	public void setRefreshable(boolean value) {
		if (this.isRefreshable != value) {
			this.isRefreshable = value;
			setAsOnScrollListenerIfNeeded();
			// Either way, the pull-down view is hidden again and no longer counted as expanded.
			isPullDownViewExpanded = false;
			setOffset(-pullDownViewHeight, false);
		}
	}
	
	public boolean isPaginatable() {
		return isPaginatable;
	}
	
	public void setPaginatable(boolean value) {
		if (this.isPaginatable != value) {
			this.isPaginatable = value;
			
			if (!value) {
				// Turning pagination off ends a page fetch that is still waiting.
				stopRefreshing();
			}
			
			setAsOnScrollListenerIfNeeded();
			
			if (adapter != null) {
				adapter.setPaginationView(paginationView);
				adapter.setPaginatable(value);
				// Reloading the same items rebuilds the rows, so the pagination row appears or
				// disappears.
				setItems(items);
			}
		}
	}
	
	public void setMinPaginationItemCount(int value) {
		minPaginationItemCount = value;
	}
	
	public void setRequireNextPageMode(RequireNextPageMode value) {
		requireNextPageMode = value;
	}
	
	public void setCellSlideMode(CellSlideMode value) {
		cellSlideMode = value;
	}
	
	public void setReorderable(boolean value) {
		isReorderable = value;
	}
	
	public void setCellViewTypes(Class<?>... viewTypes) {
		cellViewTypes = viewTypes;
	}
	
	private void setAsOnScrollListenerIfNeeded() {
		// The scroll callback is needed for pull tracking, automatic pagination or the public
		// scroll listener. When none of them applies, it is removed.
		if (pullDownView != null || isPaginatable || onScrollListener != null) {
			if (!isSetAsOnScrollListener) {
				listView.setOnScrollListener(this);
				isSetAsOnScrollListener = true;
			}
		}
		else {
			if (isSetAsOnScrollListener) {
				listView.setOnScrollListener(null);
				isSetAsOnScrollListener = false;
			}
		}
	}
	
	private void attachPullDownView() {
		isPullDownViewAttached = true;
		// Inserted before the top view when there is one, otherwise before the list, so the
		// pull-down view sits above both.
		container.addView(pullDownView, container.indexOfChild(topView == null ? listView : topView));
	}
	
	public void setOnReorderListener(OnReorderListener value) {
		onReorderListener = value;
	}
	
	public void setOnRefreshListener(OnRefreshListener value) {
		onRefreshListener = value;
	}
	
	public void setOnPaginationListener(OnPaginationListener value) {
		onPaginationListener = value;
	}
	
	public void setOnSlideCellListener(OnCellSlideListener value) {
		onCellSlideListener = value;
	}
	
	public void setOnScrollListener(OnScrollListener value) {
		onScrollListener = value;
		setAsOnScrollListenerIfNeeded();
	}
	
	public void setOnSectionClickListener(OnSectionClickListener value) {
		onSectionClickListener = value;
	}
	
	public void setOnItemClickListener(OnItemClickListener value) {
		onItemClickListener = value;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener value) {
		onItemLongClickListener = value;
	}
	
	/**
	 * Ends whichever load is running. refreshData and fetchNextPage each refuse to start while the
	 * other is active, so at most one branch applies. A refresh ends by animating the pull-down
	 * view back; isAnimatingBack tells the timer to clear the refresh view's triggerable and
	 * waiting state when it lands. A page fetch only clears the pagination view's waiting state.
	 * Both flags stay set until this runs, either directly or through setItems.
	 */
	public void stopRefreshing() {
		// Runs on every call, whether or not anything was loading.
		L.resumeWaitBox();
		
		if (isRefreshing) {
			isAnimatingBack = true;
			setOffset(-pullDownViewHeight, true);
			isRefreshing = false;
		}
		else if (isFetchingNextPage) {
			((IPaginationView)paginationView).setWaiting(false);
			isFetchingNextPage = false;
		}
	}
	
	private void refreshItems() {
		stopRefreshing();
		
		if (slidedItem != null) {
			// A slid cell is reset to offset 0 and rebound, so reloaded rows start closed.
			slidedItem.setSlidingOffset(0);
			BindingManager.getInstance().bind(getCellForItem(slidedItem), slidedItem);
			slidedItem = null;
		}
		
		if (adapter != null && adapter.isViewTypeInferred()) {
			adapter.setCellViewTypes(null);
		}
		
		// With no items, the existing adapter, if any, is emptied but kept, and no scroll position
		// is restored.
		if (items.size() == 0) {
			if (adapter != null) {
				adapter.setData(items);
			}
		}
		else {
	    	// backup current first visible position
	        int firstPosition = listView.getFirstVisiblePosition();
	        
	        // backup current first visible offset
	        int offset = 0;
	        if (listView.getChildCount() > 0) {
	        	offset = listView.getChildAt(0).getTop();
	        }
	        
	        // test whether the data is currently sectioned
			ISectionItem section = items.get(0) instanceof ISectionItem ? (ISectionItem)items.get(0) : null;
			
			// test adapter type
			boolean isPreviouslySectioned = adapter != null && adapter instanceof ListViewSectionAdapter;
	
			// test whether need to switch adapter type
			boolean isNewAdapterCreated = false;
			// A new adapter is created only when none exists or the data switches between
			// sectioned and flat. Otherwise the existing adapter receives the new data and stays
			// on the list view.
			if (adapter == null || (section != null && !isPreviouslySectioned) || (section == null && isPreviouslySectioned)) {
				adapter = section != null ? new ListViewSectionAdapter(isPaginatable, minPaginationItemCount) : new ListViewItemAdapter(isPaginatable, minPaginationItemCount);
				adapter.setPaginationView(paginationView);
		    	isNewAdapterCreated = true;
			}
			
			adapter.setCellViewTypes(cellViewTypes);
			adapter.setData(items);
			
	    	// Collapsing runs after setData so that the wrapper rows exist. Because it repeats on
	    	// every reload while the flag is set, expanded sections close again.
	    	if (section != null && initiallyCollapseSections) {
	    		collapseSections();
	    	}
	    	
	    	// set adapter on the list view
	    	if (isNewAdapterCreated) {
	    	    listView.setAdapter(adapter);
	    	}
	    	
	    	// restore first visible position
	    	int lastPosition = adapter.getCount() - (adapter.isPaginationViewVisible() ? 2 : 1);
	    	if (lastPosition < 0) {
	    		lastPosition = 0;
	    	}
	    	if (firstPosition > lastPosition) {
	    		firstPosition = lastPosition;
	    	}
	    	listView.setSelectionFromTop(firstPosition, offset);
		}
	}
	
	public void removeLine() {
	    listView.setDivider(null);
	}
	
	public void setLineStyle(Drawable lineDrawable, int height) {
	    listView.setDivider(lineDrawable);
	    listView.setDividerHeight(height);
	}
	
	/**
	 * index counts sections in items, not visible rows. The section adapter maps the section to
	 * its wrapper row.
	 */
	public void toggleSection(int index, boolean collapseOtherSections) {
		if (!(adapter instanceof ListViewSectionAdapter)) {
			throw new IllegalStateException("Cannot collapse section in items mode.");
		}
		
		toggleSection((ISectionItem)items.get(index), collapseOtherSections);
	}
	
	/**
	 * When collapseOtherSections is set, expanding a collapsed section first collapses every
	 * section and then opens this one, so it ends up the only open section. Collapsing an open
	 * section never touches the others. A section the adapter does not know (index -1) is ignored.
	 */
	public void toggleSection(ISectionItem section, boolean collapseOtherSections) {
		if (!(adapter instanceof ListViewSectionAdapter)) {
			throw new IllegalStateException("Cannot collapse section in items mode.");
		}
		
		ListViewSectionAdapter sectionAdapter = (ListViewSectionAdapter)adapter;
		int index = sectionAdapter.getWrappedSectionItemIndex(section);
		
		if (index != -1) {
			SectionWrapperItem data = (SectionWrapperItem)((ListViewSectionAdapter)adapter).getFlattenedItems().get(index);
			boolean isCurrentlyCollapsed = data.isCollapsed;

			if (isCurrentlyCollapsed && collapseOtherSections) {
				collapseSections();
			}
			
			data.isCollapsed = !isCurrentlyCollapsed;
			((ListViewSectionAdapter)adapter).filterItems();
		}
	}
		
	@Override
	public void setVisibility(int value) {
		super.setVisibility(value);
		// The inner list is hidden and shown together with the box.
		listView.setVisibility(value);
	}
	
	/**
	 * Rebinds every currently visible row except the pagination row, so model changes appear
	 * without reloading the adapter.
	 */
	public void bind() {
		View cell;
		
        for (int i = 0; i <= listView.getChildCount() - 1; i++) {
        	cell = listView.getChildAt(i);
        	if (!(cell instanceof DefaultPagintionView)) {
        		BindingManager.getInstance().rebind(cell);
        	}
		}
	}
	
	public void bind(Object dataSource) {
		BindingManager.getInstance().rebind(dataSource);
	}
	
	/**
	 * Marks every section's wrapper as collapsed, then filters once. Requires section mode, with
	 * every element of items being a section the adapter holds.
	 */
	private void collapseSections() {
		int index;
		SectionWrapperItem wpItem;
		ListViewSectionAdapter sectionAdapter;

		sectionAdapter = (ListViewSectionAdapter)adapter;
		
		for (Object sectionItem : items) {
			index = sectionAdapter.getWrappedSectionItemIndex((ISectionItem)sectionItem);
			wpItem = (SectionWrapperItem)sectionAdapter.getFlattenedItems().get(index);
			wpItem.isCollapsed = true;
		}
		
		sectionAdapter.filterItems();
	}
	
	/**
	 * Moves the container's top edge. When smooth, one lazily created RangeTimer runs from the
	 * stored offset to the target. If it is restarted mid-animation, it begins from the stored
	 * value, which is already the previous target. When the timer ends, it clears isPulling and,
	 * after an animate-back, resets the refresh state. In both cases the target is stored at once.
	 */
	private void setOffset(int offset, boolean changeSmoothly) {
		if (changeSmoothly) {
			if (pullTimer == null) {
				pullTimer = new RangeTimer();
				pullTimer.setListener(new RangeTimerListener() {
				@Override
				public void onTick(RangeTimer sender, float value, boolean isFinished) {
					applyOffset((int)value);
					if (isFinished) {
						isPulling = false;
						if (isAnimatingBack) {
							isRefreshTriggerable = false;
							isPullDownViewExpanded = false;
							isAnimatingBack = false;
							if (isRefreshable) {
								((IRefreshView)pullDownView).setTriggerable(false);
								((IRefreshView)pullDownView).setWaiting(false);
							}
						}
					}
				}});
			}
			pullTimer.setRange(this.offset, offset);
			pullTimer.setDuration(MoveSpeed.average().getDuration(offset, this.offset));
			pullTimer.start();	
		}
		else {
			applyOffset(offset);
		}
		
		this.offset = offset;
	}
	
	private void applyOffset(int offset) {		
		// setTop leaves the bottom edge in place, so the container's height changes rather than
		// the whole container shifting.
		container.setTop(offset);
	}

	/**
	 * Settles a gesture when the finger lifts. A pull or collapse either flips the pull-down view
	 * between hidden (-height) and expanded (0) or returns it to startOffset. A cell slide either
	 * snaps back or jumps to the opposite end of its range.
	 */
	private void onTouchRelease() {
		int newTop;
	
		if (decisionScenario == DecisionScenario.Scroll || decisionScenario == DecisionScenario.CollapseBack) {
			boolean pullThrough;
			
			if (isRefreshable) {
				pullThrough = isRefreshTriggerable;
			}
			else {
				// Example with height 100: a pull started at -100 and released at -70 has moved
				// 30, which is at least 20, so it opens to 0. Released at -90 it has moved only
				// 10, so it returns to -100.
				pullThrough = Math.abs(offset - startOffset) >= pullThroughOffset;
			}
			
			if (pullThrough) {
				if (startOffset == -pullDownViewHeight) {
					newTop = 0; 
				}
				else {
					newTop = -pullDownViewHeight;
				}
			}
			else {
				newTop = startOffset;
			}
			
			isPullDownViewExpanded = newTop == 0;
			
			// When no refresh listener is set, a triggered refresh animates back by itself and
			// sets isAnimatingBack, so the settle below is skipped. With a listener, the pull-down
			// view settles open while the refresh runs.
			if (isRefreshable && isRefreshTriggerable) {
				refreshData();
			}
			
			if (!isAnimatingBack) {
				setOffset(newTop, true);
			}
		}
		else if (decisionScenario == DecisionScenario.SlideCell) {
			isPulling = false;
			
			// Example with min -200 and max 0: a slide started at 0 and released at -50 has moved
			// 50, so it goes to -200. Released at -5 it has moved less than 10, so it goes back to
			// 0.
			if (Math.abs(slidedItem.getSlidingOffset() - startSlidingOffset) < 10) {
				newTop = startSlidingOffset; 
			}
			else {
				if (startSlidingOffset == slidedItem.getMinSlidingOffset()) {
					newTop = slidedItem.getMaxSlidingOffset();
				}
				else {
					newTop = slidedItem.getMinSlidingOffset();
				}
			}
			
			obtainSlideTimer(slidedItem).start(newTop);
		}
	}
	
	/**
	 * Reuses the first timer whose animation has finished. A new one is added only when every
	 * pooled timer is busy.
	 */
	private SlideTimer obtainSlideTimer(ISlidableItem item) {
		for (SlideTimer timer : slideTimers) {
			if (!timer.isUsed()) {
				timer.item = item;
				return timer;
			}
		}
		
		SlideTimer timer = new SlideTimer(item);
		slideTimers.add(timer);
		return timer;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Direction is found by comparing against the values saved on the previous call. A smaller
		// first position, or the same position whose top moved down, reports onScrollDownwards. A
		// larger position, or a top that moved up, reports onScrollUpwards. No change reports
		// nothing. Example: previous index 3 at top -20, now index 3 at top -5, reports downwards.
		if (onScrollListener != null && listView.getChildCount() > 0) {
			int nextTop = listView.getChildAt(0).getTop();
			
			if (firstVisibleItem < topItemIndex || (firstVisibleItem == topItemIndex && nextTop > topItemOffset)) {
	    		onScrollListener.onScrollDownwards(this, firstVisibleItem);
	    	}
	    	else if (firstVisibleItem > topItemIndex || (firstVisibleItem == topItemIndex && nextTop < topItemOffset)) {
	    		onScrollListener.onScrollUpwards(this, firstVisibleItem);
	    	}
			
			// topItemOffset is updated only while a scroll listener is set, whereas the indexes
			// below are always updated.
			topItemOffset = nextTop;
		}		
		
    	topItemIndex = firstVisibleItem;
    	bottomItemIndex = firstVisibleItem + visibleItemCount - 1;
    	
    	fetchNextPageIfNeeded();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fetchNextPageIfNeeded();
		}
	}
	
	/**
	 * Starts a fetch only in Automatic mode, with nothing loading or being pulled, the pagination
	 * row shown, and the last visible position equal to the adapter's last row.
	 */
	private void fetchNextPageIfNeeded() {
		if (!isPulling	&&
			!isRefreshing && 
			!isFetchingNextPage && 
			requireNextPageMode == RequireNextPageMode.Automatic &&
			adapter != null &&
			adapter.isPaginationViewVisible() && 
			bottomItemIndex == adapter.getCount() - 1) {
			fetchNextPage();
		}
	}
	
	/**
	 * Called on a long-press when reordering is on. Prepares the shadow bitmap and records the
	 * row's position, height and adapter index. Setting isReorderingRows sends later touches to
	 * performReordering, and invalidate lets dispatchDraw paint the drag.
	 */
	private void startReordering(View cell) {
		// A shadow of a different size is recycled and recreated. A same-size shadow is redrawn
		// into the existing bitmap.
		if (draggingCellShadow != null && (draggingCellShadow.getWidth() != cell.getWidth() || draggingCellShadow.getHeight() != cell.getHeight())) {
			if (!draggingCellShadow.isRecycled()) {
				draggingCellShadow.recycle();
			}
			draggingCellShadow = null;
		}
		
		if (draggingCellShadow == null) {
			draggingCellShadow = ViewShadowFactory.createShadow(cell, 0.8f);
		}
		else {
			ViewShadowFactory.drawShadow(cell, draggingCellShadow, 0.8f);
		}
		
		isReorderingRows = true;
		dragInsertIndex = -1;
		draggingCell = cell;
		draggingShadowLeft = cell.getLeft();
		draggingShadowTop = cell.getTop();
		draggingShadowHeight = cell.getHeight();
		// Adapter position of the dragged row. moveItem later uses it as an index into items.
		draggingItemIndex = listView.getPositionForView(cell);
		
		draggingGlyphsPaint = new Paint();
		draggingGlyphsPaint.setColor(Color.RED);
		draggingGlyphsPaint.setStyle(Style.FILL_AND_STROKE);
		draggingGlyphsPaint.setAlpha(150);
		
		dragClipPath = new Path();
		dragClipPath.addRect(0, 0, getRight(), draggingCell.getTop(), Direction.CW);
		dragClipPath.addRect(0, draggingCell.getBottom(), getRight(), getHeight(), Direction.CW);
		
		invalidate();
	}

	/**
	 * A mostly opaque white layer covers the list. A 20 px bar then marks the insertion line,
	 * which is the top of the target child or the bottom of the last row when dragging past it.
	 * The shadow is drawn last at its tracked position.
	 */
	private void drawDraggingGlyphs(Canvas c) {
	    int top;
	    c.drawARGB(200, 255, 255, 255);

	    if(dragInsertIndex >= 0){
	      
	    	int count = getCellCount();
	      	int last = count - 1;
	      	if(dragInsertIndex <= last){
	        	top = listView.getChildAt(dragInsertIndex).getTop(); 
	      	}
	      	else{
	        	top = listView.getChildAt(last).getBottom();
	      	}
	      	c.drawRect(0, top - 10, getWidth(), top+10, draggingGlyphsPaint);
	    }
	    c.drawBitmap(draggingCellShadow, draggingShadowLeft, draggingShadowTop, null);
	}
	
	/**
	 * Without a refresh listener, the pull-down view is animated straight back. With one,
	 * isRefreshing stays set and the refresh view keeps waiting until stopRefreshing. Nothing
	 * starts while a refresh or page fetch is already running.
	 */
	private void refreshData() {
		if (!isRefreshing && !isFetchingNextPage) {
			if (onRefreshListener == null) {
				isAnimatingBack = true;
				setOffset(-pullDownViewHeight, true);
				isRefreshTriggerable = false;
				((IRefreshView)pullDownView).setWaiting(false);
			}
			else {
				L.supressWaitBox();
				isRefreshing = true;
				((IRefreshView)pullDownView).setWaiting(true);
				onRefreshListener.onRefresh(this);	
			}
		}
	}
	
	/**
	 * Requires a pagination listener, and paginationView must implement IPaginationView.
	 * isFetchingNextPage blocks further fetches until stopRefreshing clears it.
	 */
	private void fetchNextPage() {
		if (!isRefreshing && !isFetchingNextPage && onPaginationListener != null) {
			L.supressWaitBox();
			isFetchingNextPage = true;
			((IPaginationView)paginationView).setWaiting(true);
			onPaginationListener.onPagination(this);
		}
	}

	@Override
	public DispatchDecision getDecision(MotionEvent me, MoveDirection direction, int paddingBefore, int paddingAfter) {
		DispatchDecision decision = DispatchDecision.Discard;
		View cell;
		listView.setStealEvent(false);

		if (!DirectionDispatcher.getInstance().isHandledByClickableView()) {
			if (onCellSlideListener != null && cellSlideMode != CellSlideMode.Disabled) {
				if (direction == MoveDirection.Left || direction == MoveDirection.Right) {
					cell = hitTestCellView(me.getX(), me.getY());
					if (cell instanceof IRefreshView || cell == topView || cell instanceof IPaginationView || cell instanceof SectionCell) {

					}
					else {
						// With slide mode on and a listener set, every bound row model other than
						// a header, top view or pagination row must implement ISlidableItem,
						// because it is cast without a check.
						ISlidableItem model = (ISlidableItem)BindingManager.getInstance().getModel(cell);
						if (model != null) {
							// A right move needs room below max and a left move needs room above
							// min. Example with range -200..0 at offset 0: Right is refused and
							// Left is allowed.
							boolean rightEnabled = model.getSlidingOffset() < model.getMaxSlidingOffset();
							boolean leftEnabled = model.getSlidingOffset() > model.getMinSlidingOffset();
							int dx = (int)me.getX();
							// y is turned into list coordinates, as in hitTestCellView, before
							// being made relative to the cell.
							int dy = (int)me.getY() - (offset + pullDownViewHeight);

							if (((rightEnabled || direction == MoveDirection.Left) &&
									(leftEnabled || direction == MoveDirection.Right)) && model.allowsSliding(dx - cell.getLeft(), dy - cell.getTop(), cell.getWidth(), cell.getHeight())) {

								// Single mode closes the previously slid item by animating it to
								// offset 0.
								if (cellSlideMode == CellSlideMode.Single && slidedItem != null) {
									obtainSlideTimer(slidedItem).start(0);
								}
								startSlidingOffset = model.getSlidingOffset();
								x = (int)me.getRawX();

								decision = DispatchDecision.Sieze;
								decisionScenario = DecisionScenario.SlideCell;
								slidedItem = model;
							}
						}
					}
				}
			}

			if (pullDownView != null && decision == DispatchDecision.Discard) {
				// Scroll is seized whenever the pull-down view is at least partly hidden and
				// nothing is loading, so ordinary list scrolling also runs through performScroll.
				// CollapseBack needs a non-refreshable pull-down view that is fully expanded, and
				// a press that began inside it.
				boolean isManagedScrollPossible = !isRefreshing &&
						!isFetchingNextPage &&
						!isPulling &&
						offset < 0;
				boolean isCollapsePossible = !isRefreshable &&
						offset == 0 &&
						touchDownY <= pullDownViewHeight;

				if (isManagedScrollPossible || isCollapsePossible) {
					isPulling = true;
					y = (int)me.getRawY();
					startOffset = offset;
					decision = DispatchDecision.Sieze;
					decisionScenario = isManagedScrollPossible ? DecisionScenario.Scroll : DecisionScenario.CollapseBack;
					isFirstTimePullDown = true;
					listView.setStealEvent(true);
				}

				// isFirstTimeScroll makes performScroll turn the first forwarded move into
				// ACTION_DOWN.
				if (decisionScenario == DecisionScenario.Scroll) {
					isFirstTimeScroll = true;
				}
			}
		}

		return decision;
	}
	
	/**
	 * Returns the first visible child whose bounds contain the point, edges included, or null. y
	 * is shifted into list coordinates by the container offset and the pull-down height. Example:
	 * fully hidden (offset -100, height 100) leaves y unchanged; fully expanded (offset 0) gives y
	 * - 100.
	 */
	private View hitTestCellView(float x, float y) {
		View cell = null;
		float innerY = y - (offset + pullDownViewHeight);
		
		for (int i = 0; i <= listView.getChildCount() - 1; i++) {
    		cell = listView.getChildAt(i);
			if (x >= cell.getLeft() && x <= cell.getRight() && innerY >= cell.getTop() && innerY <= cell.getBottom()) {
				return cell;
			}
		}
		
		return null;
	}
	
	@Override
	public boolean isProperDirection(MoveDirection direction) {
		boolean isProper = false;
		if (decisionScenario == DecisionScenario.SlideCell) {
			if (direction == MoveDirection.Left || direction == MoveDirection.Right) {
				isProper = true;
			}
		}
		else {
			if (direction == MoveDirection.Up || direction == MoveDirection.Down) {
				isProper = true;
			}
		}
		return isProper;
	}

	@Override
	public void onLose() {
		decisionScenario = DecisionScenario.None;
		isPulling = false;
		isFirstTimePullDown = false;
		isFirstTimeScroll = false;		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		boolean isHandled = false;

		if (isReorderingRows) {
			isHandled = true;
		}
		else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isPressed = true;
				isLongClickRecognized = false;
				touchDownX = event.getX();
				touchDownY = event.getY();
				
				dragTouchX = event.getX();
				dragTouchY = event.getY();
				
				currentX = event.getX();
				currentY = event.getY();
				
				decisionScenario = DecisionScenario.None;
				
				clickSessionId++;
				final int finalClickSessionId = clickSessionId;
				
				if ((decisionScenario == DecisionScenario.None || decisionScenario == DecisionScenario.Scroll) && (onItemLongClickListener != null || isReorderable)) {
					View cell = hitTestCellView(event.getX(), event.getY());
					if (cell != paginationView) {
						this.postDelayed(new Runnable(){
							public void run() {
								if (finalClickSessionId == clickSessionId) {
									// Example: at density 2 the finger may drift up to 10 px and
									// still count as a long-press after 400 ms.
									int threshold = (int) (5 * ScreenInfo.get().density);
									if (isPressed && (decisionScenario == DecisionScenario.None || decisionScenario == DecisionScenario.Scroll) && Math.abs(currentX - touchDownX) <= threshold && Math.abs(currentY - touchDownY) <= threshold) {
										isLongClickRecognized = true;
										dispatchLongClick(currentX, currentY);
									}
								}
							}}, 400);
					}
				}
				
				// In Manual mode, a press on the pagination row shows its pressed state until UP.
				if ((requireNextPageMode == RequireNextPageMode.Manual) && !isRefreshing && !isFetchingNextPage && adapter != null && adapter.isPaginationViewVisible()) {
					View cell = hitTestCellView(event.getX(), event.getY());
					if (cell == paginationView) {
						isPaginationViewPressed = true;
						((IPaginationView)paginationView).setPressed(true);
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				currentX = event.getX();
				currentY = event.getY();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isPaginationViewPressed){
					isPaginationViewPressed = false;
					((IPaginationView)paginationView).setPressed(false);
				}
				
				isPressed = false;

				float x = event.getX();
				float y = event.getY();
				
				// The tap test uses a fixed 5 px, whereas the long-press check scales its 5 by
				// density.
				if (!isLongClickRecognized && Math.abs(x - touchDownX) <= 5 && Math.abs(y - touchDownY) <= 5) {
					dispatchClick(x, y);
				}
				// UP returns here without consulting the dispatcher.
				return false;
			}

			isHandled = DirectionDispatcher.getInstance().onInterceptTouchEvent(this, event);
			if (isHandled) {
		        // Once this view takes the gesture, a synthetic ACTION_CANCEL ends the list view's
		        // own handling of it.
		        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
		        listView.dispatchTouchEvent(cancelEvent);
		        cancelEvent.recycle();    
			}
		}

		return isHandled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    boolean isHandled = true;
	    int action;
	    
	    if (isReorderingRows) {
	    	performReordering(event);
	    }
	    else {
	    	int result = DirectionDispatcher.getInstance().onTouchEvent(this, event);
	    	
	    	if (result == DirectionDispatcher.ONTOUCH_RETURN_TRUE) {
				
			}
	    	else if (result == DirectionDispatcher.ONTOUCH_RETURN_FALSE) {
	    		isHandled = false;
			}
	    	else {
		    	action = event.getAction();
			    
		        if (action == MotionEvent.ACTION_UP){
		        	if (decisionScenario == DecisionScenario.Scroll) {
		        		// In Scroll, the UP is forwarded so the list view can finish its own
		        		// gesture, such as a fling.
		        		listView.dispatchTouchEvent(event);
		        	}
		        	isPressed = false;
		            
		        	onTouchRelease();
		            
		        	isHandled = false;
		        }
		        else if (action == MotionEvent.ACTION_MOVE){
		        	currentX = event.getX();
		        	currentY = event.getY();
		        	
		        	if (decisionScenario == DecisionScenario.SlideCell) {
		        		performSlideCell(event);
		        	}
		        	else if (decisionScenario == DecisionScenario.Scroll) {
		    		    performScroll(event);	
		        	}
		        	else if (decisionScenario == DecisionScenario.CollapseBack) {
		        		performCollapse(event);
		        	}
		        }
		        else{
		            isHandled = false;        
		        }
	    	}
	    }
	    
	    return isHandled;
	}

	private void performSlideCell(MotionEvent event) {
		// Adds the raw X change since the last move and clamps the result to the item's range.
		// Example: at offset -40 with x 300, a move to 280 gives -60.
		int dx = (int)event.getRawX();
		int offset = slidedItem.getSlidingOffset() + dx - x;
		if (offset > slidedItem.getMaxSlidingOffset()) {
			offset = slidedItem.getMaxSlidingOffset();
		}
		else if (offset < slidedItem.getMinSlidingOffset()) {
			offset = slidedItem.getMinSlidingOffset();
		}
		slidedItem.setSlidingOffset(offset);
		onCellSlideListener.onCellSlide(ListBox.this, slidedItem, offset);
		
		x = dx;
	}

	private void performCollapse(MotionEvent event) {
		int dy = (int)event.getRawY();
		// Example with height 100: offset 0, y 500, finger at 480 gives newTop -20.
		int newTop = offset + dy - y;
		if (newTop > 0) {
			newTop = 0;
		}
		else if (newTop < -pullDownViewHeight) {
			newTop = -pullDownViewHeight;
		}
		setOffset(newTop, false);
		// setOffset has already stored newTop in offset, so this sets y to the current raw Y, and
		// the next move measures from here.
		y = dy + newTop - offset;
	}
	
	private void performScroll(MotionEvent event) {
    	if (isFirstTimeScroll) {
    		isFirstTimeScroll = false;
    		// The list view gets a fresh DOWN, because its earlier gesture was cancelled when this
    		// view took over.
    		event.setAction(MotionEvent.ACTION_DOWN);
    	}
		// The list scrolls only while the pull-down view is fully hidden.
		if (offset == -pullDownViewHeight) {
			listView.dispatchTouchEvent(event);
		}
		
        // Pulling happens only when the list is empty or scrolled fully to its top.
        if (listView.getChildCount() == 0 || topItemIndex == 0 && listView.getChildAt(0).getTop() == 0) {
            // The reference resets on the first pulling move, so list scrolling done before the
            // top was reached does not count toward the pull.
            if (isFirstTimePullDown) {
            	isFirstTimePullDown = false;
            	y = (int)(event.getRawY());
            }
            
            int dy = (int)(event.getRawY());
            int newTop = offset + (dy - y);
            
            if (newTop > 0) {
                newTop = 0;
            }
            else if (newTop < -pullDownViewHeight) {
                newTop = -pullDownViewHeight;
            }
            
            if (isRefreshable) {
                // Example with triggerable offset 40: newTop -30 is above -40, so releasing would
                // refresh; -50 would not. The refresh view is told only when this changes.
                boolean isTriggerable = newTop > -((IRefreshView)pullDownView).getTriggerableOffset();
            	if (isTriggerable != isRefreshTriggerable) {
            		isRefreshTriggerable = isTriggerable;
            		((IRefreshView)pullDownView).setTriggerable(isTriggerable);
            	}
            }
            
            if (newTop != offset) {
            	setOffset(newTop, false);
            }
            y = dy + newTop - offset;
        }
	}
	
	/**
	 * On MOVE, the shadow follows the finger, the insertion index is recomputed and auto-scroll is
	 * checked. On UP, the row is moved when the shadow sits at a row boundary; any non-MOVE action
	 * in the second branch ends the drag.
	 */
	private void performReordering(MotionEvent event) {
		View cell;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			draggingShadowLeft += x - dragTouchX;
			draggingShadowTop += y - dragTouchY;
			
			dragInsertIndex = getDragInsertIndex();
			
			dragTouchX = x;
			dragTouchY = y;
			
			autoScrollIfNeeded();

			invalidate();		
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || // perform reordering when the drag is over
	    		 event.getAction() == MotionEvent.ACTION_OUTSIDE || 
	    		 event.getAction() == MotionEvent.ACTION_UP || 
	    		 event.getAction() == MotionEvent.ACTION_MOVE ||
	    		 event.getAction() == MotionEvent.ACTION_OUTSIDE || 
	    		 event.getAction() == MotionEvent.ACTION_SCROLL) {

	    	if (event.getAction() == MotionEvent.ACTION_UP) {
	    		int insertIndex = getDragInsertIndex();

	    		// An index inside the visible rows inserts before that row's adapter position. One
	    		// past the last row inserts after it.
	    		if (insertIndex >= 0 && insertIndex <= (getCellCount() - 1)) {
	    			cell = listView.getChildAt(insertIndex);
				    moveItem(draggingItemIndex, listView.getPositionForView(cell));
				}
				else if (insertIndex == getCellCount()) {
					cell = listView.getChildAt(insertIndex - 1);
					moveItem(draggingItemIndex, listView.getPositionForView(cell) + 1);
				}
	    	}
	    	
			isReorderingRows = false;
			draggingCell = null;
			invalidate();
		}
	}
	
	/**
	 * toIndex is an insertion point counted before removal, so it is reduced by one when moving
	 * down. Example: from 2 to 5 removes at 2 and inserts at 4, just before the former item 5.
	 * From 2 to 3 becomes 2 and changes nothing.
	 */
	public void moveItem(int fromIndex, int toIndex) {
		if (toIndex > fromIndex) {
			toIndex--;
		}
		
		if (toIndex != fromIndex) {
			Object item = items.remove(fromIndex);
			items.add(toIndex, item);
			adapter.setData(items);

			if (toIndex >= fromIndex) {
				// After a downward move, the list scrolls by the dragged row's height.
				listView.smoothScrollBy(-draggingShadowHeight, 200);
			}
			
			if (onReorderListener != null) {
				onReorderListener.onReorderItem(this, item);
			}
		}
	}
	
	/**
	 * While a drag is running, it scrolls one row when the shadow nears the top or reaches past
	 * the bottom and more content lies that way. It then re-checks every 90 ms until neither holds
	 * or the drag ends.
	 */
	private void autoScrollIfNeeded() {
		View cell;
		int position;
		
		if (isReorderingRows) {
			boolean isAutoScrolling = false;
	        // Within 20 px of the top: scroll back only if rows lie above or the first row is
	        // clipped.
	        if (draggingShadowTop < 20) { 
	        	cell = listView.getChildAt(0);
				position = listView.getPositionForView(cell);
	        	if (position > 0 || cell.getTop() < 0) {
	        		isAutoScrolling = true;
					listView.smoothScrollToPosition(listView.getFirstVisiblePosition() - 1);
				}
	        }
	        else if (draggingShadowTop > (getHeight() - draggingShadowHeight)) {
	        	cell = listView.getChildAt(getCellCount() - 1);
				position = listView.getPositionForView(cell);
	        	if (position < items.size() - 1 || cell.getBottom() > getHeight()) {
	        		isAutoScrolling = true;
	        		listView.smoothScrollToPosition(listView.getLastVisiblePosition() + 1);
        		}
	        }

	        if (isAutoScrolling) {
	        	if (autoScrollingHandler == null) {
	        		autoScrollingHandler = new Handler();
	        	}
	        	autoScrollingHandler.postDelayed(new Runnable() {
	        		public void run() {
	        			autoScrollIfNeeded();
	        	}}, 90);
	        }
		}
	}
	
	/**
	 * Counts visible children, leaving out a trailing pagination row.
	 */
	private int getCellCount() {
		int count = listView.getChildCount();
		if (isPaginatable && listView.getChildAt(listView.getChildCount() - 1) instanceof DefaultPagintionView) {
			count--;
		}
		return count;
	}
	
	/**
	 * Returns the first child whose top lies within 10 px of the shadow's top, or last+1 when the
	 * shadow top is within 10 px of the last row's bottom, otherwise -1. Example with tops 0, 80,
	 * 160 and last bottom 240: a shadow at 85 gives 1, and one at 235 gives 3.
	 */
	private int getDragInsertIndex() {
		int last = getCellCount() - 1;
		for (int i = 0; i <= last; i++) {
			if (Math.abs(draggingShadowTop - listView.getChildAt(i).getTop()) <= 10) {
				return i;
			}
		}
		
		if (Math.abs(draggingShadowTop - listView.getChildAt(last).getBottom()) <= 10) {
			return last + 1;
		}
		
		return -1;
	}
	
	public void scrollToStart() {
		listView.setSelection(0);
	}
	
	/**
	 * index counts sections in items; the adapter maps the section to its header row.
	 */
	public void scrollToSection(int index) {
		if (!(adapter instanceof ListViewSectionAdapter)) {
			throw new IllegalStateException("Cannot call scrollToSection while data is not sectioned.");
		}
		
		scrollToSection((ISectionItem)(items.get(index)));
	}
	
	public void scrollToSection(ISectionItem dataSource) {
		if (!(adapter instanceof ListViewSectionAdapter)) {
			throw new IllegalStateException("Cannot call scrollToSection while data is not sectioned.");
		}
		
		int index = ((ListViewSectionAdapter)adapter).getWrappedSectionItemIndex(dataSource);
		if (index >= 0) {
			listView.setSelection(index);
		}
	}
	
	public void scrollToItem(Object dataSource) {
		// Does nothing when there is no adapter yet or the item is not found.
		int index = adapter == null ? -1 : adapter.getFlattenedItemsPosition(dataSource);
		if (index >= 0) {
			listView.setSelection(index);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// DirectionDispatcher routes gestures to this view only while it is registered, which
		// lasts as long as the view is attached.
		DirectionDispatcher.getInstance().registerView(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DirectionDispatcher.getInstance().unregisterView(this);
	}
}
