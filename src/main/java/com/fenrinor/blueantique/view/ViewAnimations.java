/*
 * Scales a view on both axes over 400 ms, in from 0 to 1 or out from 1 to 0, then runs a callback.
 */
package com.fenrinor.blueantique.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimations
{
    public static final int IN = 0;
    public static final int OUT = 1;

    public static void scaleView(View view, int inOrOut, final Runnable callback)
    {
        float to;
        float from;

        // Any value other than IN is treated as OUT.
        if(inOrOut == IN)
        {
            from = 0;
            to = 1;
        }
        else
        {
            from = 1;
            to = 0;
        }

        ObjectAnimator animatorX = new ObjectAnimator();
        animatorX.setTarget(view);
        animatorX.setPropertyName("scaleX");
        animatorX.setDuration(400);
        animatorX.setFloatValues(from, to);
        // Only the X animator reports completion, and Y shares its duration so both end together.
        // onAnimationEnd also follows a cancel, so the callback runs then too, and it must not be
        // null.
        animatorX.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorX.start();

        ObjectAnimator animatorY = new ObjectAnimator();
        animatorY.setTarget(view);
        animatorY.setPropertyName("scaleY");
        animatorY.setDuration(400);
        animatorY.setFloatValues(from, to);
        animatorY.start();
    }
}
