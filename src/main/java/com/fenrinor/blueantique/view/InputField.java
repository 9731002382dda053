/*
 * Draws a bordered box around three child views laid out in a row: child 0 at the left, child 1 in
 * the middle, child 2 at the right, each centered vertically. onMeasure takes the width from the
 * parent spec and sets the height to the tallest child plus 10 px. onLayout places the children
 * with fixed pixel insets. dispatchDraw paints the children, then the outline and a divider after
 * child 0. The border setters drop the cached Paint so the next draw rebuilds it from the current
 * width and color.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class InputField extends LinearLayout
{
    private int borderWidth;
    private int borderColor;
    private int cornerRadius;
    /**
     * Built lazily in dispatchDraw; null means the border width or color changed and the paint
     * must be rebuilt.
     */
    private Paint paint;
    /**
     * Reused on every draw; only right and bottom are ever set, so left and top stay at 0.
     */
    private RectF rect = new RectF();

    public InputField(Context context)
    {
        super(context);
        init();
    }

    public InputField(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
        // Clearing the cached paint makes the next dispatchDraw pick up the new stroke width.
        paint = null;
        invalidate();
    }

    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
        paint = null;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius)
    {
        this.cornerRadius = cornerRadius;
        // No paint reset is needed here: the radius goes straight to drawRoundRect and is not
        // stored in the Paint.
        invalidate();
    }

    /**
     * Defaults shared by both constructors are a 1 px light gray border with 5 px corners.
     */
    private void init()
    {
        setBorderWidth(1);
        setBorderColor(Color.LTGRAY);
        setCornerRadius(5);
    }

    protected void dispatchDraw(Canvas canvas)
    {
        // Children are drawn first so the border and divider land on top of them.
        super.dispatchDraw(canvas);

        if(paint == null)
        {
            paint = new Paint();
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        }

        // Subtracting 1 keeps the right and bottom stroke inside the view; a 300 x 50 view gets a
        // rect from 0,0 to 299,49.
        rect.right = getWidth() - 1;
        rect.bottom = getHeight() - 1;

        if(cornerRadius == 0)
            canvas.drawRect(rect, paint);
        else
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        if(getChildCount() > 0)
        {
            // The divider sits at child 0's width plus 10, midway between child 0's right edge
            // (width + 5) and child 1's left edge (width + 15) as placed by onLayout.
            int x = getChildAt(0).getWidth() + 10;
            canvas.drawLine(x, 0, x, getHeight() - 1, paint);
        }
    }

    /**
     * Expects at least three children, indexed 0 left, 1 middle, 2 right, because getChildAt
     * returns null for a missing index; the width size is used whatever the spec mode.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        View iconView = getChildAt(0);
        View rightButtonView = getChildAt(2);
        View textInputView = getChildAt(1);

        // A height spec of 0 is UNSPECIFIED, so each child takes its fixed layout height or its
        // own natural height.
        iconView.measure(
                getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(
                                widthSize,
                                MeasureSpec.AT_MOST),
                        0,
                        iconView.getLayoutParams().width),
                getChildMeasureSpec(
                        0,
                        0,
                        iconView.getLayoutParams().height));

        rightButtonView.measure(
                getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(
                                widthSize,
                                MeasureSpec.AT_MOST),
                        0,
                        rightButtonView.getLayoutParams().width),
                getChildMeasureSpec(
                        0,
                        0,
                        rightButtonView.getLayoutParams().height));

        // The middle child is capped at the width left after both side children and 20 px; with
        // width 300, left 24 and right 32, it gets at most 224.
        textInputView.measure(
                getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(
                                widthSize - iconView.getMeasuredWidth() - rightButtonView.getMeasuredWidth() - 20,
                                MeasureSpec.AT_MOST),
                        0,
                        textInputView.getLayoutParams().width),
                getChildMeasureSpec(
                        0,
                        0,
                        textInputView.getLayoutParams().height));


        // The extra 10 leaves 5 px above and below the tallest child once it is centered; a
        // tallest child of 40 gives a height of 50.
        int heightSize = Math.max(
                textInputView.getMeasuredHeight(),
                Math.max(
                        iconView.getMeasuredHeight(),
                        rightButtonView.getMeasuredHeight()
                )
        ) + 10;

        setMeasuredDimension(widthSize, heightSize);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int frameWidth = getMeasuredWidth();
        int frameHeight = getMeasuredHeight();

        View iconView = getChildAt(0);
        View rightButtonView = getChildAt(2);
        View textInputView = getChildAt(1);

        // Vertical centering: with a height of 50 and a 24 px child, top is 13 and bottom is 37.
        iconView.layout(
                5,
                (frameHeight - iconView.getMeasuredHeight()) / 2,
                5 + iconView.getMeasuredWidth(),
                (frameHeight + iconView.getMeasuredHeight()) / 2);

        // Spans from width - w - 5 to width - 5, which gives the child w px.
        rightButtonView.layout(
                frameWidth - rightButtonView.getMeasuredWidth() - 5,
                (frameHeight - rightButtonView.getMeasuredHeight()) / 2,
                frameWidth - 5,
                (frameHeight + rightButtonView.getMeasuredHeight()) / 2);

        // Horizontal bounds come from the side children's sizes rather than this child's measured
        // width, leaving 10 px between it and each side child.
        textInputView.layout(
                iconView.getMeasuredWidth() + 15,
                (frameHeight - textInputView.getMeasuredHeight()) / 2,
                frameWidth - rightButtonView.getMeasuredWidth() - 15,
                (frameHeight + textInputView.getMeasuredHeight()) / 2);
    }
}
