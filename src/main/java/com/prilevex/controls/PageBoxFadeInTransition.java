/*
 * Fades pages with their tilt: each layout pass resets a cell to full alpha, then multiplies alpha
 * by one minus the percent; nothing extra is drawn.
 */
package com.prilevex.controls;

import android.graphics.Canvas;
import android.view.View;

public class PageBoxFadeInTransition extends PageBoxTransition {
    @Override
    public void apply(View cell, float percent, boolean isHorizontal, int parentWidth, int parentHeight) {
        // Relies on resetCell running first each pass, or alpha would keep shrinking.
        cell.setAlpha(cell.getAlpha() * (1 - percent));
    }

    @Override
    public void resetCell(View cell, int parentWidth, int parentHeight) {
        cell.setAlpha(1);
    }

    @Override
    public boolean needsDraw() {
        return false;
    }

    @Override
    public void drawOnPage(Canvas canvas, View cell, float percent, boolean isHorizontal, int cellSize, int parentWidth, int parentHeight) {
    }
}
