package com.tencent.connect.auth;

/** Stand-in for the Tencent QQ SDK's token; nobody signs in here, so there is no open id. */
public class QQToken {
	public String getOpenId() {
		return null;
	}
}
