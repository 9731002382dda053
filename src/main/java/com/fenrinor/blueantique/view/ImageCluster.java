/*
 * Lays out child views in a grid of square cells, with an optional add button, and turns touches
 * on the cells into click and long-click callbacks. onMeasure and onLayout derive the same cell
 * size from width, column count and spacing. Both treat a single visible child specially when
 * expandIfOneImage is set. Content views take cells in child order; the add button then takes the
 * next cell, is capped at 75 dp, and is hidden once the content fills maxViewCount. Touches are
 * hit-tested against laid-out content bounds only, and the add button uses its own click listener.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prilevex.TimeSpan;
import com.prilevex.tools.ScreenInfo;
import com.prilevex.traits.Delayer;
import com.fenrinor.blueantique.activity.R;

public class ImageCluster extends ViewGroup {

    private Button addButton;

    /**
     * Required for touch handling: while it is null, onTouchEvent returns false and no callbacks
     * fire; the add button's click handler calls it as well.
     */
    public Listener listener;

    private int cellSpacing = 10;
    private int columnCount = 3;
    private boolean expandIfOneImage = true;
    private boolean isLongClickable;
    private boolean isPressed;
    private boolean isLongClickOccured;
    /**
     * Latest touch position, updated on each move, which the delayed long-click check compares
     * against startX and startY.
     */
    private float x;
    private float y;
    private float startX;
    private float startY;
    /**
     * Incremented on each press so that a delayed long-click check from an earlier press can
     * recognise that it is stale.
     */
    private int longClickSessionId;
    private View pressingView;

    private int maxViewCount = 9;

    public interface Listener{
        public void onViewClick(View view);
        public void onViewLongClick(View view);
        public void onAddButtonClick();
    }

    public ImageCluster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCluster(Context context) {
        super(context);
    }

    public void showAddButton() {
        addButton = new Button(getContext());
        addButton.setBackgroundResource(R.drawable.tianjiatupian);
        // A width and height of -1 mean MATCH_PARENT, so in the grid the button takes exactly the
        // size of the spec it is measured with.
        addView(addButton, -1, -1);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddButtonClick();
            }
        });
    }

    public void setCellSpacing(int cellSpacing) {
        this.cellSpacing = cellSpacing;
        requestLayout();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        requestLayout();
    }

    public void setExpandIfOneImage(boolean expandIfOneImage) {
        this.expandIfOneImage = expandIfOneImage;
        requestLayout();
    }

    @Override
    public void setLongClickable(boolean isLongClickable) {
        // Records the flag here without calling the superclass; only this value gates the timed
        // long-click check in onTouchEvent.
        this.isLongClickable = isLongClickable;
    }

    /**
     * 获取整个view中除去了添加图片按钮之外的所有的view的个数。
     */
    public int getContentViewCount() {
        // Counts GONE views too, unlike getVisibleChildCount.
        int count = 0;
        for (int i = 0; i <= this.getChildCount() - 1; i++) {
            if (getChildAt(i) != addButton) {
                count++;
            }
        }
        return count;
    }

    /**
     * The index counts content views in child order regardless of visibility; an out-of-range
     * index, such as 3 with three content views, returns null.
     */
    public View getContentViewAt(int index) {
        int count = 0;
        for (int i = 0; i <= this.getChildCount() - 1; i++) {
            if (this.getChildAt(i) != addButton) {
                if (count == index) {
                    return this.getChildAt(i);
                }

                count++;
            }
        }

        return null;
    }
    
    /**
     * Includes the add button when it is not GONE, so the layout code counts it as a cell.
     */
    private int getVisibleChildCount(){
        int count = 0;
        for(int i = 0; i <= this.getChildCount() - 1; i++){
            if(this.getChildAt(i).getVisibility() != View.GONE){
                count++;
            }
        }
        return count;
    }
    
    private View findFirstVisibleChild(){
        for(int i = 0; i <= this.getChildCount() - 1; i++){
            View child = this.getChildAt(i);
            if(this.getChildAt(i).getVisibility() != View.GONE){
                return child;
            }
        }
        return null;
    }

    public void setMaxViewCount(int maxViewCount) {
        this.maxViewCount = maxViewCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press that starts outside every content cell is not consumed, so the rest of that
            // gesture is not delivered here.
            pressingView = hittest(event.getX(), event.getY());
            if (pressingView == null) {
                return false;
            }

            isPressed = true;
            isLongClickOccured = false;

            longClickSessionId++;
            final int finalLongClickSessionId = longClickSessionId;

            x = event.getX();
            y = event.getY();
            startX = x;
            startY = y;
            
            if (isLongClickable) {
                // Runs 400 ms after the press. The captured session id lets any newer press
                // invalidate it. For example, a press at (50, 50) that has drifted to (65, 72)
                // fails, because y moved 22 pixels against the limit of 20.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int bias = 20;
                        
                        // 如果时间到了的时候已经手指抬起，就不再算长按了
                        // 如果滑动超出一定范围的话也不算长按了
                        if (isPressed && finalLongClickSessionId == longClickSessionId
                                && Math.abs(x - startX) <= bias && Math.abs(y - startY) <= bias) {
                            isLongClickOccured = true;
                            listener.onViewLongClick(pressingView);
                        }
                    }
                }, 400);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            x = event.getX();
            y = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            View touchingView = hittest(event.getX(), event.getY());
            // Fires only when the release lands on the same view that was pressed, and only if no
            // long click fired during that press.
            if (touchingView != null && touchingView == pressingView && !isLongClickOccured) {
                listener.onViewClick(touchingView);
            }

            isPressed = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isPressed = false;
        }

        return true;
    }

    /**
     * Skips the add button and any view that is not exactly VISIBLE; the right and bottom edges
     * are exclusive.
     */
    private View hittest(float x, float y) {
        for (int i = 0; i <= this.getChildCount() - 1; i++) {
            View child = this.getChildAt(i);
            if (child != addButton && child.getVisibility() == View.VISIBLE
                    && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }

        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used, whatever its mode; the height is derived from
        // the children.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int visibleChildCount = getVisibleChildCount();
        
        if (visibleChildCount == 0){
            this.setMeasuredDimension(0, 0);
        }
        else if (visibleChildCount == 1 && expandIfOneImage) { // 如果只有一张图片
            View child = findFirstVisibleChild();
            // OR-ing AT_MOST with the width forms a spec that caps the single child at the full
            // width in both directions.
            child.measure(getChildMeasureSpec(MeasureSpec.AT_MOST | width, 0, child
                    .getLayoutParams().width), getChildMeasureSpec(MeasureSpec.AT_MOST | width, 0,
                    child.getLayoutParams().height));

            setMeasuredDimension(width, child.getMeasuredHeight());
        }
        else {
            // Example: a width of 320, spacing of 10 and 3 columns give (320 - 20) / 3 = 100
            // pixels per cell.
            int cellSize = (width - cellSpacing * (columnCount - 1)) / columnCount;

            for (int i = 0; i <= this.getChildCount() - 1; i++) {
                View child = this.getChildAt(i);
                
                if(child.getVisibility() == View.GONE){
                    continue;
                }

                // 添加按钮最大不超过75dp
                int childSize = cellSize;
                if (child == addButton) {
                    childSize = Math.min(cellSize, (int)(75.0 * ScreenInfo.get().density));
                }
                int childSizeSpec = MeasureSpec.EXACTLY | childSize;

                child.measure(getChildMeasureSpec(childSizeSpec, 0, child.getLayoutParams().width),
                        getChildMeasureSpec(childSizeSpec, 0, child.getLayoutParams().height));
            }

            // When the content fills maxViewCount, the add button takes no row: with 9 content
            // views plus the button, 10 becomes 9, and 3 columns give 3 rows.
            if (addButton != null && visibleChildCount == maxViewCount + 1) {
                visibleChildCount = visibleChildCount - 1;
            }

            int rowCount = (int)Math.ceil(visibleChildCount / (float)columnCount);

            // With the 100-pixel cells above, 3 rows give 3 * 100 + 10 * 2 = 320 in height.
            setMeasuredDimension(width, rowCount * cellSize + cellSpacing * (rowCount - 1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int visibleChildCount = getVisibleChildCount();
        
        // Must match the single-child test in onMeasure, so the child is placed at the size
        // measured there.
        if (visibleChildCount == 1 && expandIfOneImage) { // 如果只有一张图片
            View child = this.findFirstVisibleChild();

            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        else if (visibleChildCount > 0) {
            int cellSize = (getMeasuredWidth() - cellSpacing * (columnCount - 1)) / columnCount;

            int layoutIndex = 0;

            for (int i = 0; i <= getChildCount() - 1; i++) {
                View child = getChildAt(i);
                if (child == addButton || child.getVisibility() == View.GONE) {
                    continue;
                }

                // Content views fill cells in order, skipping the add button wherever it sits
                // among the children.
                layout(child, layoutIndex, cellSize, cellSize);

                layoutIndex++;
            }

            if (addButton != null) {
                if (visibleChildCount == maxViewCount + 1) {
                    // Zero-size bounds leave the button in the hierarchy but give it no visible
                    // area.
                    addButton.layout(0, 0, 0, 0);
                }
                else {
                    int addButtonSize = cellSize;
                    int maxSize = (int)(75.0 * ScreenInfo.get().density);
                    if (addButtonSize > maxSize) {
                        addButtonSize = maxSize;
                    }

                    // visibleChildCount includes the button, so subtracting 1 gives the first cell
                    // after the content. With 4 content views, the button goes to index 4, which
                    // is row 1, column 1 in 3 columns.
                    layout(addButton, visibleChildCount - 1, cellSize, addButtonSize);
                }
            }
        }
    }

    /**
     * 对单个view进行布局
     */
    private void layout(View childView, int index, int cellSize, int newSize) {
        // Centres a smaller child within its cell. With cellSize 100, spacing 10 and newSize 75,
        // index 4 in 3 columns gives left 110 + 12 = 122 and top 122.
        int columnIndex = index % columnCount;
        int rowIndex = (int)Math.floor(index / (float)columnCount);

        int left = (cellSpacing + cellSize) * columnIndex + (cellSize - newSize) / 2;
        int top = (cellSpacing + cellSize) * rowIndex + (cellSize - newSize) / 2;

        // INVISIBLE children keep their previous bounds, yet they still use up a cell index in
        // onLayout.
        if(childView.getVisibility() == View.VISIBLE){
            childView.layout(left, top, childView.getMeasuredWidth() + left, childView.getMeasuredHeight() + top);
        }
    }

    public void delayAddButton() {
        // Passes the add button and a 200 ms span to Delayer's delayEnabled; showAddButton must
        // have been called first.
        Delayer.getInstance().delayEnabled(addButton, TimeSpan.fromMilliseconds(200));
    }

    public int getContentViewIndex(View view) {
        // Counts every child other than the add button. When the view is not a child, the result
        // equals the content view count, so it does not signal a miss.
        int index = 0;

        for (int i = 0; i <= getChildCount() - 1; i++) {
            View child = getChildAt(i);

            if (child != addButton) {
                if (child == view) {
                    return index;
                }

                index++;
            }
        }

        return index;
    }
}
