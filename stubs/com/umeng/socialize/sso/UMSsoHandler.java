package com.umeng.socialize.sso;

import android.content.Intent;

/** Stand-in for the Umeng social SDK: receives a platform's single sign-on result. */
public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
