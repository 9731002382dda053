/*
 * Pairs one animation frame's bitmap with its delay value, both public and mutable.
 */
package com.prilevex.imaging;

import android.graphics.Bitmap;

public class AnimationImageFrame {
    public Bitmap image;
    public int delay;

    public AnimationImageFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
