/*
 * An ImageView that swaps between a normal and a pressed drawable as a touch starts and ends,
 * while still passing every touch to ImageView so click listeners fire.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PushButton extends ImageView
{
    private Drawable normalDrawable;
    private Drawable pressedDrawable;

    public PushButton(Context context)
    {
        super(context);
    }

    public void setNormalDrawable(Drawable normalDrawable)
    {
        this.normalDrawable = normalDrawable;
        setImageDrawable(normalDrawable);
    }

    public void setPressedDrawable(Drawable pressedDrawable)
    {
        this.pressedDrawable = pressedDrawable;
    }

    public void setText(String text)
    {
        // An image has no text of its own; the words go to its content description.
        setContentDescription(text);
    }

    /**
     * setPressedDrawable should be called before the first touch; otherwise ACTION_DOWN passes
     * null and the image is cleared until release.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            setImageDrawable(pressedDrawable);

        if(event.getAction() == MotionEvent.ACTION_UP)
            setImageDrawable(normalDrawable);

        if(event.getAction() == MotionEvent.ACTION_CANCEL)
            setImageDrawable(normalDrawable);

        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
            setImageDrawable(normalDrawable);

        // Returning ImageView's result keeps normal click handling in place.
        return super.onTouchEvent(event);
    }
}
