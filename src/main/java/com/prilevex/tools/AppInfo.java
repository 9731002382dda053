/*
 * Static accessors for the package-name suffix, cached after the first call, and the device's SDK
 * level and brand from Build.
 */
package com.prilevex.tools;

import android.os.Build;

import com.prilevex.AppContext;

/**
 * 应用程序的信息
 */
public class AppInfo {
	private static String requestInfo;

	/**
	 * 获取请求信息（包名的最后一段）
	 */
	public static String getRequestInfo() {
		if (requestInfo == null) {
			String packageName = AppContext.getApplication().getPackageName();
			// E.g. a.b.app yields app; a name without dots is returned whole because lastIndexOf
			// gives -1.
			requestInfo = packageName.substring(packageName.lastIndexOf(".") + 1);
		}
		return requestInfo;
	}

	/**
	 * 获取系统版本
	 */
	public static int getAndroidVersion() {
		int version = Build.VERSION.SDK_INT;
		return version;
	}

	/**
	 * 获取厂商
	 */
	public static String getPhoneBrandName() {
		return Build.BRAND;
	}
}
