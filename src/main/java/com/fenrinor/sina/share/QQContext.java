/*
 * Keeps one Tencent SDK instance, created lazily from the QQ app ID, and reports whether it holds
 * a usable login.
 */
package com.fenrinor.sina.share;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQContext {

	public static String appid = "YOUR_QQ_APP_ID";

	public static Tencent tencent;

	public static void init(Context ctx) {
		if (tencent == null)
			tencent = Tencent.createInstance(appid, ctx);
	}

	/**
	 * Call init first, because tencent stays null until then; ready means a valid session plus a
	 * known open ID.
	 */
	public static boolean isReady(Context ctx) {

		return tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
	}
}
