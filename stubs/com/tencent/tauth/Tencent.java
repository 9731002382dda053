package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

/** Stand-in for the Tencent QQ SDK: QQ cannot be reached here, so no session is ever valid. */
public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return token;
	}
}
