/*
 * Strategy through which PageScrollView creates its page container, sizes each page, and applies a
 * horizontal scroll offset.
 */
package com.prilevex.controls;

import android.content.Context;
import android.view.ViewGroup;

public abstract class PageScrollViewLayout {
	public abstract void perfformInitialLayout(int pageWidth, int pageHeight);

	public abstract void setOffset(int offset, boolean isCurrency);

	public abstract void dragComplete();

	public abstract ViewGroup createPageContainer(Context context);
}
