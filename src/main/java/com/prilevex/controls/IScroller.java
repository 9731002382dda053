/*
 * Scrolling by offset: move to or read an offset, get scroll callbacks, and toggle event stealing.
 */
package com.prilevex.controls;

public interface IScroller {
    interface OnScrollListener {
        void onScroll(int offset, int direction);
    }

    void setOnScrollListener(OnScrollListener listener);

    void scrollToOffset(int offset, boolean animation);
    int getOffset();

    void setStealEvent(boolean steal);
}
