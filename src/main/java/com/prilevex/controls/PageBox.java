/*
 * Shows a list of items as a row or column of pages that the user drags or that slide under a
 * timer, reusing a pool of ContentPresenter children. A drag or animation step sets offset;
 * findIndexRange then picks the virtual page indices that cover the viewport and recycles the
 * rest, measureCell binds a cell to each, and onLayout places them outward from the pivot page,
 * applying scale and each PageBoxTransition by tilt. Touch goes through the shared
 * DirectionDispatcher: once this view seizes a gesture, move events either change the offset or go
 * to a zoomable view in the current page. On release slidePage picks snap-back or a neighbour
 * page, and animateTo runs a RangeTimer whose last tick either resets a snap-back or calls
 * onSelectPage. In circular mode indices may run past the list, and getRoundedPageIndex maps them
 * to items.
 */
package com.prilevex.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.ContentPresenter;
import com.prilevex.Orientation;
import com.prilevex.TimeSpan;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;
import com.prilevex.timer.RangeTimer;
import com.prilevex.timer.RangeTimerListener;
import com.prilevex.tools.ScreenInfo;

import java.util.ArrayList;

public class PageBox extends ViewGroup implements IHandleOneTouch {

    //#region Fields
    private boolean isHorizontal;
    private boolean isSlidable;
    private float scaleAmplitude;
    private float tiltModerator = 0.2f;
    /**
     * Pixels per second, divided by 1000 in animateTo to get pixels per millisecond.
     */
    private float slideVelocity;
    /**
     * Drag distance in pixels below which a release snaps back to the current page instead of
     * changing page.
     */
    private int letLooseThreshold;
    private boolean isOvershootable;
    /**
     * Pixels of the viewport left before and after the current page so neighbours can show; both
     * are subtracted from the viewport length in getCellSize.
     */
    private int precedingOverflow;
    private int followingOverflow;
    private boolean isCircular;

    private Class<?> stringViewClass;

    /**
     * True while the RangeTimer runs; getDecision refuses new gestures until the final tick clears
     * it.
     */
    private boolean isAnimating;
    private RangeTimer timer;
    /**
     * Displacement in pixels of the pages along the axis; positive moves them toward the end so
     * the previous page shows, negative shows the next one.
     */
    private float offset;
    private int pageIndex;
    /**
     * Page that onLayout and getTiltPercent measure positions from; it follows pageIndex at
     * gesture start and on selection.
     */
    private int pivotPageIndex;
    private ArrayList<?> items = new ArrayList<Object>();
    private OnPageBoxSelectionChangedListener onSelctionChangedListener;
    /**
     * Marks an animation that returns to offset 0 on the same page, so its last tick resets the
     * offset instead of selecting a page.
     */
    private boolean isOvershootSlide;

    /**
     * Pool of every cell ever created; cells are matched to pages by virtual index and reused by
     * data class.
     */
    private ArrayList<ReusableCell> cells;
    private int startIndex;
    private int endIndex;
    /**
     * Slot k holds the cell for virtual index startIndex + k, filled by measureCell and read by
     * onLayout and dispatchDraw.
     */
    private ReusableCell[] pageCells = new ReusableCell[5];

    private ArrayList<PageBoxTransition> transitions = new ArrayList<PageBoxTransition>();
    /**
     * Set once any added transition needs drawing; onLayout then invalidates so dispatchDraw runs
     * again. It is never switched off.
     */
    private boolean transitionsNeedDraw;

    private int width;
    private int height;

    /**
     * -1 means no move seen yet in this gesture; the first ACTION_MOVE only stores the baseline.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * Raw screen coordinate along the axis at the last processed event; each move adds the
     * difference to offset.
     */
    private float touchPosition;
    /**
     * Receiver of the gesture's move events: null or None before one is chosen, Self for paging,
     * Cell for a zoomable child.
     */
    private DispatchTarget dispatchTarget;
    private IZoomableView dispatchView;
    //#endregion

    //#region Properties

    public void setOrientation(Orientation orientation) {
        isHorizontal = (orientation == Orientation.Horizontal);
    }
    //#endregion

    //#region Constructors
    public PageBox(Context context) {
        super(context);
        initialize();
    }

    public PageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    //#endregion

    //#region Public Methods

    public void setLetLooseThreshold(int letLooseThreshold) {
        this.letLooseThreshold = letLooseThreshold;
    }

    public void setOvershootable(boolean val) {
        isOvershootable = val;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
        // Once measured, the page is selected at once; before the first measure only the index is
        // kept and layout requested, so onMeasure builds the range around it.
        if (width > 0) {
            onSelectPage(pageIndex);
        } else {
            pivotPageIndex = pageIndex;
            requestLayout();
        }
    }

    public void addTransition(PageBoxTransition transition) {
        transitions.add(transition);
        if (transition.needsDraw())
            transitionsNeedDraw = true;
    }

    public void setTiltModerator(float filpRatio) {
        this.tiltModerator = filpRatio;
    }

    public void setScaleAmplitude(float scaleAmplitude) {
        this.scaleAmplitude = scaleAmplitude;
    }

    public void setSlidable(boolean val) {
        this.isSlidable = val;
    }

    public void setPrecedingOverflow(int size) {
        precedingOverflow = size;
    }

    public void setFollowingOverflow(int size) {
        followingOverflow = size;
    }

    public void setCircular(boolean val) {
        this.isCircular = val;
    }

    public void setSlideVelocity(float velocity) {
        slideVelocity = velocity;
    }

    public void setStringViewClass(Class<?> stringViewClass) {
        this.stringViewClass = stringViewClass;
    }

    public void setItems(ArrayList<?> items) {
        this.items = items;
        // Every in-use cell is released so the next measure binds content from the new list
        // instead of keeping old items.
        for (ReusableCell cell : cells) {
            if (cell.isInUse) {
                recycleCell(cell.itemIndex);
            }
        }
        requestLayout();
    }

    public void setOnSelectionChangedListener(OnPageBoxSelectionChangedListener listener) {
        onSelctionChangedListener = listener;
    }

    private void setOffset(float val) {
        // The range must be recomputed first, since measureCell and onLayout index pageCells by
        // startIndex.
        offset = val;
        findIndexRange();
        updateInternalLayout();
    }

    //#endregion

    //#region Public Methods

    public void slideToNextPage() {
        if (getWidth() <= 0 || getHeight() <= 0 || items.size() <= 0) return;
        // Selects the next page at once (wrapping to 0 after the last), then shifts the pages
        // almost a full width forward so the animation slides them into place.
        setPageIndex(pageIndex == items.size() - 1 ? 0 : pageIndex + 1);
        offset = getWidth() - 10;
        setOffset(offset);
        animateTo(0, pageIndex);
    }

    public void slideToPreviousPage() {
        if (getWidth() <= 0 || getHeight() <= 0 || items.size() <= 0) return;
        setPageIndex(pageIndex == 0 ? items.size() - 1 : pageIndex - 1);
        // Starts a full width back; unlike slideToNextPage no layout runs here, so the first timer
        // tick places the pages.
        offset = - getWidth();
        animateTo(0, pageIndex);
    }

    //#endregion

    //#region Private Methods

    @SuppressLint("WrongCall")
    private void updateInternalLayout() {
        // Measures then lays out synchronously instead of through requestLayout, so each drag or
        // timer step repositions cells immediately.
        for (int i = startIndex; i <= endIndex; i ++) {
            measureCell(i);
        }
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    private ReusableCell obtainCell(int itemIndex) {
        // A page already bound to this virtual index is returned without rebinding its content.
        for (ReusableCell cell : cells) {
			if (cell.isInUse && cell.itemIndex == itemIndex)
				return cell;
        }

        boolean isCreated = false;
        ReusableCell cell = null;
        // Virtual indices may lie outside the list in circular mode; the rounded index picks the
        // item, e.g. -1 in a 5-item list shows item 4.
        Object item = items.get(getRoundedPageIndex(itemIndex));
        Class<?> dataClass = item.getClass();
        // Reuse is keyed on the item's runtime class; a free cell is shown again and its zoomable
        // views reset before rebinding.
        for (ReusableCell c : cells) {
            if (!c.isInUse && c.dataClass.equals(dataClass)) {
                cell = c;
                c.makeVisible(true);
                c.resetZoomableViewState();
                break;
            }
        }
        // With no free cell of that class, a new ContentPresenter becomes a child and stays in the
        // pool.
        if (cell == null) {
            isCreated = true;
            cell = new ReusableCell();
            cell.dataClass = dataClass;
            cell.cell = new ContentPresenter(getContext());
            cell.cell.setStringViewClass(stringViewClass);
            addView(cell.cell);
            cells.add(cell);
        }
        cell.isInUse = true;
        cell.itemIndex = itemIndex;
        cell.cell.setContent(item);
        // Zoomable views are searched only once, after the first content is set; reused cells keep
        // that list.
        if (isCreated) {
            cell.findZoomableViews();
        }
        return cell;
    }

    private void recycleCell(int itemIndex) {
        for (ReusableCell cell : cells) {
            if (cell.isInUse && cell.itemIndex == itemIndex) {
                cell.isInUse = false;
                // Cleared so the next use does a full layout call rather than an offset from a
                // stale position.
                cell.isLayoutValid = false;
                cell.makeVisible(false);
                cell.resetZoomableViewState();
                break;
            }
        }
    }

    /**
     * Wraps to the last page even when not circular.
     */
    private int getPreviousPageIndex() {
        int i = pageIndex - 1;
        if (i < 0)
            i += items.size();
        return i;
    }

    /**
     * Maps a virtual index to a list index with a single wrap in circular mode, else clamps: with
     * 5 items, 5 gives 0 or 4 and -1 gives 4 or 0.
     */
    private int getRoundedPageIndex(int i) {
        if (i < 0) {
            if (isCircular) {
                i += items.size();
            } else {
                i = 0;
            }
        } else if (i >= items.size()) {
            if (isCircular) {
                i -= items.size();
            } else {
                i = items.size() - 1;
            }
        }
        return i;
    }

    //#endregion

    //#region Layout
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // With no items the range is not computed and no cell is bound.
        if (items.size() > 0) {
            findIndexRange();
            for (int i = startIndex; i <= endIndex; i++) {
                measureCell(i);
            }
        }
        setMeasuredDimension(width, height);
    }

    private void measureCell(int i) {
        ReusableCell rc = obtainCell(i);
        pageCells[i - startIndex] = rc;

        int cellSize = getCellSize();
        int w;
        int h;
        if (isHorizontal) {
            w = cellSize;
            h = height;
        } else {
            w = width;
            h = cellSize;
        }
        // Remeasures only on a size change; both fields start at 0, so a new cell is measured on
        // first use.
        if (rc.width != w || rc.height != h) {
            rc.width = w;
            rc.height = h;
            // OR-ing the mode with the size builds an exact spec, as MeasureSpec.makeMeasureSpec
            // would for these sizes.
            rc.cell.measure(MeasureSpec.EXACTLY | w, MeasureSpec.EXACTLY | h);
        }
    }

    /**
     * Length a page occupies along the axis after scaling: cell size 1000, tilt 0.1667 and
     * amplitude 0.3 give 1000 × 0.95 = 950; the factor never drops below 0.
     */
    private int getScaledCellSize(int i) {
        return (int) (getCellSize() * (1 - Math.min(getTiltPercent(i) * scaleAmplitude, 1.0f)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (items.size() == 0) return;
        int pivotPosition;
        // With a negative offset the pivot's trailing edge sits offset pixels before the following
        // overflow, otherwise its leading edge sits offset pixels after the preceding overflow.
        // Without scaling both agree: width 1080, overflows 40, cell 1000 and offset -100 give
        // -60.
        if (offset < 0) {
            pivotPosition = (isHorizontal ? width : height) - followingOverflow + (int)offset
                    - getScaledCellSize(pivotPageIndex);
        } else {
            pivotPosition = (int) offset + precedingOverflow;
        }

        int position = pivotPosition;
        // Walking back, i is decremented before its scaled size is subtracted, so each earlier
        // page ends where the later one starts.
        for (int i = pivotPageIndex; i >= startIndex; i --, position -= getScaledCellSize(i)) {
            layoutCell(i, pageCells[i - startIndex], position);
        }

        position = pivotPosition;
        // Walking forward, the current page's size is added before moving to the next index.
        for (int i = pivotPageIndex; i <= endIndex; position += getScaledCellSize(i), i ++) {
            layoutCell(i, pageCells[i - startIndex], position);
        }

        // Unused cells are parked above and left of the view, outside its bounds.
        for (ReusableCell cell : cells) {
            if (!cell.isInUse) {
                cell.cell.layout(-getWidth(), -getHeight(), 0, 0);
            }
        }

        if (transitionsNeedDraw) invalidate();
    }

    private void layoutCell(int i, ReusableCell rc, int position) {
        View cell = rc.cell;
        // The first layout after binding sets full bounds; later passes only shift the view,
        // keeping its size.
        if (!rc.isLayoutValid) {
            rc.isLayoutValid = true;
            if (isHorizontal) {
                cell.layout(position, 0, position + getCellSize(), height);
            } else {
                cell.layout(0, position, width, position + getCellSize());
            }
        } else {
            if (isHorizontal) {
                cell.offsetLeftAndRight(position - cell.getLeft());
            } else {
                cell.offsetTopAndBottom(position - cell.getTop());
            }
        }

        // Transitions reset the cell before scale and apply, so effects such as alpha
        // multiplication do not pile up across layout passes.
        for (PageBoxTransition tf : transitions)
            tf.resetCell(cell, width, height);

        if (scaleAmplitude > 0) {
            float scale = getPageScale(i);
            // Scaling about the leading edge matches getScaledCellSize, which shortens each page's
            // slot by the same factor.
            if (isHorizontal) {
                cell.setPivotX(0);
                cell.setScaleX(scale);
            } else {
                cell.setPivotY(0);
                cell.setScaleY(scale);
            }
        }

        for (PageBoxTransition tf : transitions) {
            float p = tf.getPercent(getTiltPercent(i));
            tf.apply(cell, p, isHorizontal, width, height);
        }
    }

    private float getPageScale(int i) {
        return 1 - Math.min(getTiltPercent(i) * scaleAmplitude, 1.0f);
    }

    /**
     * Viewport length along the axis minus both overflows, e.g. 1080 - 40 - 40 = 1000.
     */
    private int getCellSize() {
        return (isHorizontal ? width : height) - precedingOverflow - followingOverflow;
    }
    //#endregion

    //#region Bind
    public void bind(Object data) {
        // Matches by equals and only the first occurrence; an item absent from the list is
        // ignored.
        int index = items.indexOf(data);
        if (index == -1) return;
        // Every in-use cell showing the item is rebound.
        for (ReusableCell cell : cells) {
            if (cell.isInUse &&
                    getRoundedPageIndex(cell.itemIndex) == index) {
                cell.cell.setContent(data);
            }
        }
    }

    public void bind() {
        // Rebinds every in-use cell from the current list without changing the range or layout.
        for (ReusableCell cell : cells) {
            if (cell.isInUse) {
                cell.cell.setContent(items.get(getRoundedPageIndex(cell.itemIndex)));
            }
        }
    }

    //#endregion

    //#region Internal logic

    private void initialize() {
        cells = new ArrayList<PageBox.ReusableCell>();
        isHorizontal = true;
        isSlidable = true;
        // 40 pixels; the velocity is 1500 per second scaled by screen density, e.g. 3000 px/s at
        // density 2.
        letLooseThreshold = (int)(40);
        slideVelocity = (int) ((1500) * ScreenInfo.get().density);
        timer = new RangeTimer();
    }

    /**
     * Finds the smallest virtual index range around pageIndex that covers the viewport, stopping
     * at the first and last item unless circular. Every page of the previous range that falls
     * outside the new range is recycled.
     */
    private void findIndexRange() {
        int i1 = pageIndex;
        int i2 = pageIndex;

        int pageLength = isHorizontal ? width : height;

        // Same pivot placement as onLayout, but around pageIndex.
        float pivotPosition;
        if (offset < 0) {
            pivotPosition = pageLength - followingOverflow + offset
                    - getScaledCellSize(pageIndex);
        } else {
            pivotPosition = precedingOverflow + offset;
        }

        float position = pivotPosition;
        // Adds earlier pages while a gap remains before the viewport start. With width 1000 and no
        // overflow or scaling, offset 0 keeps just pageIndex; offset 100 adds pageIndex - 1.
        while (position > 0 && (i1 != 0 || isCircular)) {
            i1--;
            position -= getScaledCellSize(i1);
        }

        position = pivotPosition + getScaledCellSize(pageIndex);
        // Adds later pages while the range ends before the viewport end; a non-circular list stops
        // at its first and last item.
        while (position < pageLength && (i2 != items.size() - 1 || isCircular)) {
            i2 ++;
            position += getScaledCellSize(i2);
        }

        // Runs before the new bounds are stored, since it walks the previous range.
        for (int i = startIndex; i <= endIndex; i++) {
            if (i < i1 || i > i2) {
                recycleCell(i);
            }
        }

        startIndex = i1;
        endIndex = i2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The shared DirectionDispatcher decides interception; this view is registered with it
        // while attached.
        return DirectionDispatcher.getInstance().onInterceptTouchEvent(this, ev);
    }

    @Override
    public DispatchDecision getDecision(MotionEvent e,
            MoveDirection direction, int xDirection, int yDirection) {
        DispatchDecision decision;
        // Seizing records the pivot and start coordinate so move deltas are measured from here;
        // while animating, with sliding off, or with no items the gesture is discarded.
        if (isSlidable && !isAnimating && items.size() > 0) {
            decision = DispatchDecision.Sieze;
            pivotPageIndex = pageIndex;
            touchPosition = isHorizontal ? e.getRawX() : e.getRawY();
        } else {
            decision = DispatchDecision.Discard;
        }
        return decision;
    }

    @Override
    public boolean isProperDirection(MoveDirection direction) {
		boolean isProper;
		if (isHorizontal) {
			isProper = direction == MoveDirection.Left || direction == MoveDirection.Right;
		} else {
			isProper = direction == MoveDirection.Up || direction == MoveDirection.Down;
		}
		return isProper;
	}

    @Override
    public void onLose() {
    }

    
    
    private ReusableCell getCell(int i) {
    	for (ReusableCell cell : cells) {
            // Compares rounded indices, so in circular mode the first in-use cell showing that
            // item matches, whichever virtual copy it is.
            if (cell.isInUse && getRoundedPageIndex(cell.itemIndex) == i) {
                return cell;
            }
    	}
    	return null;
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if (items.size() == 0) return false;
    	// The dispatcher may settle the event itself; only its other results fall through to the
    	// paging logic.
    	int directionResult = DirectionDispatcher.getInstance().onTouchEvent(this, event);
    	if (directionResult == DirectionDispatcher.ONTOUCH_RETURN_TRUE) return true;
        else if (directionResult == DirectionDispatcher.ONTOUCH_RETURN_FALSE) return false;
    	
        // While a zoomable child owns the gesture, every event, up and cancel included, is
        // forwarded to it first.
        if (dispatchTarget == DispatchTarget.Cell) {
            dispatchView.dispatchMoveEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	float x = event.getRawX();
        	float y = event.getRawY();
        	// The first move only sets the baseline, so x equals touchX and no target is chosen
        	// until the next move.
        	if (touchX == -1) {
        		touchX = x;
        		touchY = y;
        	}

        	float newPosition = isHorizontal ? event.getRawX() : event.getRawY();
            float newOffset = offset + newPosition - touchPosition;

            DispatchTarget prevTarget = dispatchTarget;

			boolean isMovedHorizontal = isHorizontal && x != touchX;
			boolean isMovedVertical = !isHorizontal && y != touchY;
			// The target is chosen again when paging carries the offset across zero or, when not
			// paging (including before any target), on any movement along the axis; the current
			// page's zoomable view under the finger wins if it can move that way.
			if (dispatchTarget == DispatchTarget.Self
					&& ((offset >= 0) != (newOffset >= 0))
					|| dispatchTarget != DispatchTarget.Self
					&& (isMovedHorizontal || isMovedVertical)) {
                MoveDirection moveDirection;
                if (isHorizontal) {
                    moveDirection = x > touchX ? MoveDirection.Right : MoveDirection.Left;
                } else {
                    moveDirection = y > touchY ? MoveDirection.Down : MoveDirection.Up;
                }
                dispatchTarget = getDispatchTarget(x, y, moveDirection);
			}

            // Handing over to a child snaps the pages back to offset 0; taking back resets
            // touchPosition so the offset does not jump by the child's travel.
            if (prevTarget != DispatchTarget.Cell && dispatchTarget == DispatchTarget.Cell) {
                setOffset(0);
                dispatchView.beforeMove();
            } else if (prevTarget == DispatchTarget.Cell && dispatchTarget != DispatchTarget.Cell) {
                touchPosition = isHorizontal ? event.getRawX() : event.getRawY();
            }

            if (dispatchTarget == DispatchTarget.Self) {
                if (!isCircular) {
                    if(!isOvershootable) {
                        if (pageIndex == 0 && newOffset > 0
                                || pageIndex == items.size() - 1 && newOffset < 0)
                            newOffset = 0;
                    } else {    // bounce when scroll to first or last page
                        // Damps a drag past the first or last page: the step adds delta scaled by
                        // the free share of the width. Width 1000, offset 200 and delta 50 give
                        // 200 + 0.8 × 50 = 240.
                        float delta = newPosition - touchPosition;
                        if (pageIndex == 0 && newOffset > 0
                                || pageIndex == items.size() - 1 && newOffset < 0) {
                            newOffset = newOffset
                                    - delta + ((getWidth() - Math.abs(newOffset - delta)) / getWidth()) * delta;
                        }
                    }
                }
                setOffset(newOffset);
            }
            // Stored even when a child took the move, so later paging deltas start from here.
            touchPosition = newPosition;
			touchX = x;
			touchY = y;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			touchX = -1;
			touchY = -1;
            dispatchTarget = DispatchTarget.None;
            dispatchView = null;
			// Release always animates, either back to offset 0 or on to a neighbour page.
			slidePage();
		}
        return true;
    }

    private DispatchTarget getDispatchTarget(float x, float y, MoveDirection direction) {
        DispatchTarget target;
        // getZoomableView compares the raw screen point with on-screen view locations.
        IZoomableView cell = getCell(pageIndex)
                .getZoomableView(x, y);
        if (cell != null && cell.canMove(direction)) {
            dispatchView = cell;
            target = DispatchTarget.Cell;
        } else {
            target = DispatchTarget.Self;
        }
        return target;
    }

    private void invalidateAllCellLayouts() {
        for (ReusableCell c :
                cells) {
            c.isLayoutValid = false;
        }
    }

    private void slidePage() {
        int targetOffset;
        int targetPageIndex;
        // Overshoot at an end and drags shorter than letLooseThreshold both return to offset 0;
        // otherwise a positive offset moves to the previous page and a negative one to the next,
        // both wrapping. With threshold 40, offset 30 snaps back and offset 200 goes back one
        // page.
        if (!isCircular && isOvershootable &&
                (pageIndex == 0 && offset > 0
                        || pageIndex == items.size() - 1 && offset < 0)) {
            targetOffset = 0;
            targetPageIndex = pageIndex;
            isOvershootSlide = true;
        } else if (Math.abs(offset) < letLooseThreshold) {
            targetOffset = 0;
            targetPageIndex = pageIndex;
            isOvershootSlide = true;
        }
        else if (offset > 0) {
            targetOffset = getCellSize();
            targetPageIndex = getPreviousPageIndex();
        } else {
            targetOffset = -getCellSize();
            targetPageIndex = (pageIndex + 1) % items.size();
        }
        animateTo(targetOffset, targetPageIndex);
    }

    private void animateTo(int targetOffset, int targetPageIndex) {
        // Time is distance over speed in pixels per millisecond: 900 pixels at 3000 px/s take 300
        // ms.
        float duration = Math.abs(targetOffset - offset) / (slideVelocity / 1000);
        final int finalTargetPageIndex = targetPageIndex;
        isAnimating = true;
        timer.setRange(offset, targetOffset);
        timer.setDuration(TimeSpan.fromMilliseconds(duration));
        timer.setListener(new RangeTimerListener() {
            @Override
            public void onTick(RangeTimer timer, float value, boolean hasFinished) {
                // The final tick either clears the snap-back flag and resets the offset, or
                // selects the target page; earlier ticks move the pages.
                if (hasFinished) {
                    if (isOvershootSlide) {
                        isOvershootSlide = false;
                        setOffset(0);
                    } else {
                        onSelectPage(finalTargetPageIndex);
                    }
                    isAnimating = false;
                } else {
                    setOffset(value);
                }
            }
        });
        timer.start();
    }

    private void onSelectPage(int i) {
        int prevIndex = pageIndex;
        pageIndex = i;
        pivotPageIndex = pageIndex;
        invalidateAllCellLayouts();
        // The finished slide's displacement is absorbed into the new page index, so offset
        // restarts at 0 and every cell gets a fresh full layout at its new place.
        offset = 0;
        findIndexRange();
        updateInternalLayout();
        // Zoomable views of the newly current page are reset before the listener hears of the
        // change.
        getCell(pageIndex).resetZoomableViewState();
        if (onSelctionChangedListener != null) {
            onSelctionChangedListener.onSelectionChanged(this, prevIndex, i);
        }
    }

    //#endregion

    //#region Transitions
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Transitions draw on top of the children, using pageCells as filled for the current
        // range.
        super.dispatchDraw(canvas);
        if (items.size() == 0) return;
        for (PageBoxTransition tf : transitions) {
            for (int i = startIndex; i <= endIndex; i ++) {
                View cell = pageCells[i - startIndex].cell;
                float p = tf.getPercent(getTiltPercent(i));
                float length = getCellSize() * getPageScale(i);
                tf.drawOnPage(canvas, cell, p, isHorizontal, (int)length, width, height);
            }
        }
    }

    /**
     * Tilt of a page relative to the pivot page, in the range [0, 1).
     * @param index Page index.
     * @return Tilt percent that grows with the page's distance from the viewport start.
     */
    private float getTiltPercent(int index) {
        // Distance of the page from the viewport start in cell lengths, damped by tiltModerator
        // and mapped to 1 - 1/(n+1). Moderator 0.2, offset 0, one page after the pivot: n = 0.2
        // and tilt ≈ 0.167; the pivot itself gives 0.
        float delta = offset + (index - pivotPageIndex) * getCellSize();
        float n = tiltModerator * Math.abs(delta / getCellSize());
        return 1 - 1/(n + 1);
    }

    //#endregion

    //#region Lifecycle

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the shared dispatcher route gestures to this view; it is undone on
        // detach.
        DirectionDispatcher.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DirectionDispatcher.getInstance().unregisterView(this);
    }
    //#endregion

    //#region Classes
    class ReusableCell {
        /**
         * Pool entry holding the presenter, the data class it was built for, the virtual index it
         * shows and the size it was last measured at.
         */
        Class<?> dataClass;
        boolean isInUse;
        ContentPresenter cell;
        int itemIndex;
        boolean isLayoutValid;
        int width;
        int height;
        int size;

        public void makeVisible(boolean val) {
            // GONE on recycle stops the view from drawing; onLayout also parks it off-screen.
            cell.getView().setVisibility(val ? View.VISIBLE : View.GONE);
        }

		private ArrayList<IZoomableView> zoomableViews = new ArrayList<IZoomableView>();
        public void findZoomableViews() {
            findZoomableViewsRecursive(cell);
        }

        /**
         * Collects in preorder, so a zoomable parent comes before its zoomable children.
         */
        private void findZoomableViewsRecursive(View view) {
            if (view instanceof IZoomableView) {
                zoomableViews.add((IZoomableView)view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup vg =  (ViewGroup) view;
                for (int i = 0; i <= vg.getChildCount() - 1; i++) {
                    findZoomableViewsRecursive(vg.getChildAt(i));
                }
            }
        }

        /**
         * Returns the first collected view whose on-screen box, edges included, holds the raw
         * screen point, or null.
         */
        public IZoomableView getZoomableView(float x, float y) {
        	int[] loc = new int[2];
        	for(IZoomableView zoomableView : zoomableViews) {
        		View v = (View) zoomableView;
        		v.getLocationOnScreen(loc);
        		int left = loc[0];
        		int top = loc[1];
        		if (x >= left
                        && x <= left + v.getWidth()
                        && y >= top
                        && y <= top + v.getHeight()) {
        			return zoomableView;
        		}
        	}
        	return null;
        }

        public void resetZoomableViewState() {
            for (IZoomableView view : zoomableViews) {
                view.reset();
            }
        }
    }
    
    /**
     * Receiver of the current gesture's move events; reset to None on release.
     */
    static enum DispatchTarget {
    	None,
    	Self,
    	Cell
    }

    //#endregion
}
