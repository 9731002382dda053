/*
 * Gathers the QQ and WeChat app IDs and fixed key strings for messages and results.
 */
package com.fenrinor.tencent.activitys;

public class AppConstants {

	public static final String APP_ID = "YOUR_QQ_APP_ID";

	public static final String WX_APP_ID = "YOUR_WX_SHARE_APP_ID";

	/**
	 * Key strings for a shown message's title, body and thumbnail data.
	 */
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}

	/**
	 * Key strings for an action, its result, code and message, plus the invite action value.
	 */
	public static final String WX_ACTION = "action";
	public static final String WX_RESULT = "result";
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_RESULT_MSG = "msg";
	public static final String WX_ACTION_INVITE = "invite";

}
