/*
 * A FrameLayout that pages horizontally through its children. Views added directly are moved into
 * a page container built by the PageScrollViewLayout strategy, and scrolling means animating an
 * offset that the strategy applies. Touches are routed through the shared DirectionDispatcher:
 * getDecision accepts a horizontal drag, onTouchEvent shifts the offset, and release snaps to a
 * neighbouring page based on thresholdDistance. The listener is told of index changes at once,
 * while the DotControl is updated when the animation ends. Page sizes are picked up by a pre-draw
 * listener that is registered only while attached.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.prilevex.R;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;
import com.prilevex.tools.ViewExtensions;

public class PageScrollView extends FrameLayout implements ISelectionControl,
		IHandleOneTouch {
	public static final int DRAG_MODE_STICKY = 0;

	/**
	 * In slippery mode a drag ends by itself once the finger has travelled thresholdDistance
	 * pixels from where it began.
	 */
	public static final int DRAG_MODE_SLIPERY = 1;

	private ViewGroup pageContainer;

	private PageScrollViewLayout layout;

	private int dragMode;

	private int pageHeight;

	private int contentWidth;

	private boolean isDraggingEnabled;

	private OnSelectedIndexChangedListener listener;

	private boolean canScrollBack;

	private int dotControlID;

	private DotControl dotControl;

	private int selectedIndex;

	/**
	 * Horizontal content offset in pixels: 0 for the first page and -pageWidth*i for page i.
	 * Dragging keeps it within [-contentWidth+pageWidth, 0].
	 */
	private int offset;

	private boolean isAnimating;

	private int pageWidth;

	/**
	 * One-shot flag: the next child added stays directly on this view instead of being moved into
	 * pageContainer.
	 */
	private boolean addingViewToSelf;

	/**
	 * Raw X of the last move event that was applied; each move's delta is measured from it.
	 */
	private int x;

	private int originalX;

	/**
	 * Pixels. It decides both whether a released drag changes page and when a slippery drag cuts
	 * off.
	 */
	private int thresholdDistance = 75;

	private int originalOffset;

	private ViewTreeObserver.OnPreDrawListener preDrawListener;

	public PageScrollView(Context context) {
		super(context);
		// The layout must exist before initialize, because initialize asks it to create the page
		// container.
		layout = new PageScrollViewSlideLayout();
		isDraggingEnabled = true;
		initialize();
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout = new PageScrollViewSlideLayout();
		isDraggingEnabled = true;
		initialize();
		// Attributes are read after initialize, so dotControlID is set before onAttachedToWindow
		// looks it up.
		applyAttributes(attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered with the dispatcher only while attached; onDetachedFromWindow undoes both
		// registrations.
		DirectionDispatcher.getInstance().registerView(this);
		getViewTreeObserver().addOnPreDrawListener(preDrawListener);

		// 附加到窗口后才能在根视图中查找指示器
		if (dotControlID > 0 && dotControl == null) {
			// The ID must resolve to a DotControl under the root view; a null result fails in
			// setDotControl when it calls setOwner.
			View rootView = ViewExtensions.findRootView(this);
			setDotControl((DotControl) rootView.findViewById(dotControlID));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		super.onDetachedFromWindow();
		DirectionDispatcher.getInstance().unregisterView(this);
	}

	public void setLayout(PageScrollViewLayout layout) {
		this.layout = layout;
	}

	private void applyAttributes(AttributeSet attr)
	{
		TypedArray a = getContext().obtainStyledAttributes(attr,
				R.styleable.PageScrollView);

		// 0 means no indicator, since the lookup on attach runs only for IDs greater than 0.
		dotControlID = a.getResourceId(R.styleable.PageScrollView_dotControl,
				0);
		a.recycle();
	}

	public void setOnSelectedIndexChangedListener(
			OnSelectedIndexChangedListener listener) {
		this.listener = listener;
	}

	public boolean getCanScrollBack() {
		return canScrollBack;
	}

	public void setCanScrollBack(boolean canScrollBack) {
		this.canScrollBack = canScrollBack;
	}

	public int getThresholdDistance()
	{
		return thresholdDistance;
	}

	public void seTthresholdDistance(int thresholdDistance)
	{
		this.thresholdDistance = thresholdDistance;
	}

	private void initialize() {
		pageContainer = layout.createPageContainer(getContext());
		// Added before the hierarchy listener is installed, so this add is not redirected.
		addView(pageContainer);

		// Registered while attached, it runs before every draw, but configureSubViews returns early
		// unless the size changed.
		preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				configureSubViews(false);
				return true;
			}
		};
		// Children added directly are reparented into pageContainer, and each such add forces a
		// full reconfigure that ignores whether the size changed.
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewRemoved(View parent, View child) {

			}

			@Override
			public void onChildViewAdded(View parent, View child) {
				// Cleared on the first add, so each setAddingBottomView call exempts exactly one
				// view.
				if (addingViewToSelf) {
					addingViewToSelf = false;
				} else {
					if (child != pageContainer) {
						PageScrollView.this.removeView(child);
						pageContainer.addView(child);
					}
					configureSubViews(true);
				}
			}
		});
	}

	public void clearPages() {
		// These removals happen inside pageContainer, so the hierarchy listener on this view does
		// not fire and contentWidth is not recomputed here.
		pageContainer.removeAllViews();
	}

	public void setAddingBottomView() {
		addingViewToSelf = true;
	}

	public void setDotControl(DotControl control) {
		dotControl = control;
		control.setOwner(this);
	}

	private void configureSubViews(boolean childrenChanged) {
		int width = getWidth();
		int height = getHeight();
		// Before the first measure the size is 0, and nothing is configured.
		if (width == 0 || height == 0)
			return;
		if (!childrenChanged && pageWidth == width && pageHeight == height)
			return;
		pageWidth = width;
		pageHeight = height;
		// For example, width 400 with 3 pages gives contentWidth 1200 and a valid offset range of
		// -800 to 0.
		contentWidth = pageWidth * pageContainer.getChildCount();
		layout.perfformInitialLayout(width, height);
		// Returns to the stored page after a resize, animated; with selectedIndex 2 and width 400
		// the target is -800.
		animateToOffset(-pageWidth * selectedIndex, false);
	}

	private void setOffset(int newOffset, boolean isCurrency) {
		// Skipped when the offset is unchanged or there are no pages, so the layout is never asked
		// to move an empty container.
		if (newOffset == offset || pageContainer.getChildCount() == 0)
			return;
		layout.setOffset(newOffset, isCurrency);
		offset = newOffset;
	}

	private void animateToOffset(final int targetOffset,
			final boolean isDragging) {
		if (targetOffset == offset || pageContainer.getChildCount() == 0)
			return;
		// Because offset is updated on each frame, each step covers interpolatedTime of the
		// remaining distance rather than of the whole distance.
		Animation a = new Animation() {
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// 每帧从当前偏移向目标靠近
				setOffset((int) (offset + (targetOffset - offset)
						* interpolatedTime), isDragging);
				// Near the end the exact target is set, since truncating to int could otherwise
				// leave the offset a pixel short.
				if (interpolatedTime >= 0.99) {
					setOffset(targetOffset, isDragging);
					isAnimating = false;
					clearAnimation();

					if (dotControl != null)
						dotControl.setSelectedIndex(selectedIndex);
				}
			}
		};
		isAnimating = true;
		// 120 ms per page width travelled: moving 800 pixels with width 400 takes 240 ms.
		a.setDuration((int) (Math.abs(targetOffset - offset) * 1.0
				/ pageWidth * 120));
		startAnimation(a);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return DirectionDispatcher.getInstance().onInterceptTouchEvent(this, ev);
	}

	@Override
	public DispatchDecision getDecision(MotionEvent ev, MoveDirection direction, int xDirection, int yDirection) {
		if (!isDraggingEnabled)
			return DispatchDecision.Discard;

		// xDirection -1 is accepted; 1 is accepted only when canScrollBack is set; any other value
		// is discarded, and nothing is accepted while animating.
		if (xDirection != -1 && (!canScrollBack || xDirection != 1)
				|| isAnimating)
			return DispatchDecision.Discard;
		// Starting raw X and offset are saved for the threshold checks made during the move and on
		// release.
		originalX = (int) ev.getRawX();
		x = originalX;
		originalOffset = offset;
		return DispatchDecision.Accept;
	}

	@Override
	public boolean isProperDirection(MoveDirection direction) {
		return direction == MoveDirection.Left
				|| direction == MoveDirection.Right;
	}

	@Override
	public void onLose()
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The dispatcher answers first; this view handles the event itself only when the
		// dispatcher returns neither constant.
		int hr = DirectionDispatcher.getInstance().onTouchEvent(this, ev);
		if(hr == DirectionDispatcher.ONTOUCH_RETURN_TRUE)
			return true;
		else if(hr == DirectionDispatcher.ONTOUCH_RETURN_FALSE)
			return false;
		
		boolean stopTracking = false;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int rawX = (int) ev.getRawX();
			int dx = rawX - this.x;
			int newOffset = offset + dx;
			// Dragging past either end ends the drag: with the valid range -800 to 0, a move to 10
			// or -810 snaps through onReleaseDragging and puts the dispatcher to sleep.
			if (newOffset > 0 || newOffset < -contentWidth + pageWidth) {
				stopTracking = true;
				onReleaseDragging();
				DirectionDispatcher.getInstance().becomeDormant();
			} else {
				setOffset(newOffset, true);
				// The slippery check uses total travel from originalX, not the delta of this one
				// move.
				if (dragMode == DRAG_MODE_SLIPERY
						&& Math.abs((int) (rawX - originalX)) >= thresholdDistance) {
					stopTracking = true;
					onReleaseDragging();
					DirectionDispatcher.getInstance().becomeDormant();
				} else {
					// x advances only while tracking continues, so the next delta is measured from
					// the last applied move.
					this.x = rawX;
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			stopTracking = true;
			onReleaseDragging();
		} else {
			// Down, cancel and other actions are not handled here.
			return false;
		}

		return !stopTracking;
	}

	/**
	 * Picks the target page from how far the offset moved since the drag began. For example,
	 * originalOffset -400 and offset -300 give a change of 100, which is at least 75, so index 1
	 * becomes 0 and the view animates to 0.
	 */
	private void onReleaseDragging() {
		int selectedIndex = this.selectedIndex;
		if (offset - originalOffset >= thresholdDistance) {
			selectedIndex--;
		} else if (offset - originalOffset <= -thresholdDistance) {
			selectedIndex++;
		}
		// Clamped so that a swipe at either end stays on the first or last page.
		if (selectedIndex < 0) {
			selectedIndex = 0;
		} else if (selectedIndex > pageContainer.getChildCount() - 1) {
			selectedIndex = pageContainer.getChildCount() - 1;
		}

		animateToOffset(-pageWidth * selectedIndex, true);
		// The listener fires only when the page actually changed; the field is stored in both
		// cases.
		if (listener != null && selectedIndex != this.selectedIndex) {
			this.selectedIndex = selectedIndex;
			listener.onSelectedIndexChanged(this.selectedIndex);
		} else {
			this.selectedIndex = selectedIndex;
		}
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		// The index is clamped only at the upper end, and no listener is notified.
		if (this.selectedIndex == selectedIndex) {
			return;
		}
		if (selectedIndex > pageContainer.getChildCount() - 1) {
			selectedIndex = pageContainer.getChildCount() - 1;
		}
		this.selectedIndex = selectedIndex;
		// Before the first layout pageWidth is 0, so the target equals the offset and nothing
		// animates; configureSubViews scrolls to the stored index once the size is known.
		animateToOffset(-pageWidth * selectedIndex, false);
	}

	public void setIsDraggingEnabled(boolean isDraggingEnabled) {
		this.isDraggingEnabled = isDraggingEnabled;
	}

}
