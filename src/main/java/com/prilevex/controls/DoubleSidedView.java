/*
 * Holds two children, front at index 0 and back at index 1, and shows one of them by an angle from
 * 0 to 180. At the edges the view draws normally. Between them, the shown child is squashed along
 * one axis to fake a flip. Only the shown child gets real bounds; the other is laid out at zero
 * size.
 */
package com.prilevex.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.Orientation;

public class DoubleSidedView extends ViewGroup {
    private float angle;
    private View shownView;
    private View hiddenView;
    private Orientation rotateDirection = Orientation.Horizontal;

    public DoubleSidedView(Context context) {
        super(context);
    }

    public DoubleSidedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("WrongCall")
    public void setAngle(float angle) {
        // Normalises the angle: 200 becomes 20, and 360 becomes 0 and then 180 because the input
        // was positive. Java's remainder keeps the sign, so -30 stays -30 and counts as the front
        // side.
        float finnalAngle = angle % 180;
        if (finnalAngle == 0 && angle > 0) {
            finnalAngle = 180;
        }

        this.angle = finnalAngle;

        shownView = getChildAt(isFrontSide() ? 0 : 1);
        hiddenView = getChildAt(!isFrontSide() ? 0 : 1);

        // Calls onLayout directly to give real bounds to whichever child is now shown, then
        // redraws.
        onLayout(false, 0, 0, getMeasuredWidth(), getMeasuredHeight());

        invalidate();
    }

    public void setRotateDirection(Orientation orientation) {
        rotateDirection = orientation;
    }

    public boolean isFrontSide() {
        return angle <= 90;
    }

    public boolean isBackSide() {
        return angle > 90;
    }

    public void rotateToFrontSide() {
    }

    public void rotateToBackSide() {
    }

    @SuppressLint("WrongCall")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (angle == 0 || angle == 180) {
            super.dispatchDraw(canvas);
        } else {
            // The scale shrinks to 0 at 90 degrees: 45 and 135 both give 0.5, and 90 gives 0.
            float scale = Math.abs(angle - 90) / 90;
            canvas.scale(rotateDirection == Orientation.Horizontal ? scale : 1, rotateDirection == Orientation.Horizontal ? 1 : scale, getWidth() / 2, getHeight() / 2);

            // Only the shown child is drawn while the view is tilted.
            shownView.draw(canvas);
        }
    }

    @SuppressLint("WrongCall")
    private void performLayout() {
        onMeasure(getMeasuredWidth() | MeasureSpec.EXACTLY, getMeasuredHeight() | MeasureSpec.EXACTLY);
        onLayout(false, 0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // First pass measures both children against the parent spec to find the largest width and
        // height.
        for (int i = 0; i <= 1; i++) {
            View view = getChildAt(i);
            int widthMS = ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, view.getLayoutParams().width);
            int heightMS = ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, view.getLayoutParams().height);

            view.measure(widthMS, heightMS);

            if (width < view.getMeasuredWidth())
                width = view.getMeasuredWidth();

            if (height < view.getMeasuredHeight())
                height = view.getMeasuredHeight();
        }

        for (int i = 0; i <= 1; i++) {
            View view = getChildAt(i);
            // Second pass fixes each child's size exactly, giving MATCH_PARENT children the
            // largest size found. Each spec is built by OR-ing the mode with the size.
            view.measure(MeasureSpec.EXACTLY | (view.getLayoutParams().width == LayoutParams.MATCH_PARENT ? width : view.getMeasuredWidth()), MeasureSpec.EXACTLY | (view.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    ? height
                    : view.getMeasuredHeight()));
        }

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // shownView and hiddenView are assigned in setAngle; before its first call they are taken
        // from the current angle here.
        if (shownView == null) {
            shownView = getChildAt(isFrontSide() ? 0 : 1);
            hiddenView = getChildAt(!isFrontSide() ? 0 : 1);
        }
        shownView.layout(0, 0, shownView.getMeasuredWidth(), shownView.getMeasuredHeight());
        // The hidden child gets empty bounds so it takes no area.
        hiddenView.layout(0, 0, 0, 0);
    }
}
