/*
 * Takes a snapshot of the display density and the screen width, in both pixels and dp.
 */
package com.prilevex.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.prilevex.AppContext;

/** 屏幕信息 */
public class ScreenInfo {
	public float density;
	public int widthPixel;
	public int widthDp;

	public static ScreenInfo get() {
		// Falls back to the system resources while no application has been set.
		Resources resources = AppContext.getApplication() != null ? AppContext.getApplication().getResources() : Resources.getSystem();
		DisplayMetrics dm = resources.getDisplayMetrics();
		ScreenInfo info = new ScreenInfo();
		info.density = dm.density;
		info.widthPixel = dm.widthPixels;
		// The dp width is pixels divided by density, truncated: 1080 px at a density of 2.75 gives
		// 392.
		info.widthDp = (int) (dm.widthPixels / dm.density);
		return info;
	}
}
