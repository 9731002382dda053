/*
 * Renders a view into an ARGB_8888 bitmap of the view's own size, then tints it with a light blue,
 * partly transparent paint drawn over the whole area.
 */
package com.prilevex.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * @hide
 */
class ViewShadowFactory {

    public static Bitmap createShadow(View underlyingView, float shadowAlpha) {
        // Width and height come from the view's current layout, so the view must already be
        // measured and laid out; a zero width or height makes bitmap creation throw.
        Bitmap b = Bitmap.createBitmap(underlyingView.getWidth(), 
                underlyingView.getHeight(), Bitmap.Config.ARGB_8888);

        drawShadow(underlyingView, b, shadowAlpha);

        return b;
    }

    public static void drawShadow(View underlyingView, Bitmap bitmap, float shadowAlpha) {
        Canvas c = new Canvas(bitmap);
        underlyingView.draw(c);

        // draw a semi-transparent square on top of the view to create the overlay
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 225,255));
        paint.setAlpha(200);
        c.drawBitmap(bitmap, 0, 0, paint);
        c.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
    }
}
