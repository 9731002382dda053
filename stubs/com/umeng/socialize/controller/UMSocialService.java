package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's share service. No platform can be reached here: no account
 * is ever bound, and a share is handed over and ends unsent, which the config's listeners are told.
 */
public class UMSocialService {
	public interface SnsPostListener {
		void onComplete(String platform, boolean succeeded, String message);
	}

	/** What the last share handed over: platform, title, text, link and image file. */
	public String[] lastShare;

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public boolean isAuthenticated(String platform) {
		return false;
	}

	public void deleteOauth(String platform) {
	}

	public void postShare(String platform, String title, String text, String targetUrl, String imageFilePath) {
		lastShare = new String[] { platform, title, text, targetUrl, imageFilePath };
		for (SnsPostListener listener : getConfig().getListeners())
			listener.onComplete(platform, false, "未授权" + platform + "账号，无法分享。");
	}
}
