package com.fenrinor.blueantique.share.fragments;

import com.prilevex.AppContext;
import com.fenrinor.sina.share.Callback;
import com.fenrinor.sina.share.QQContext;
import com.fenrinor.sina.share.SendResult;
import com.fenrinor.sina.share.ShareMessage;
import com.fenrinor.sina.share.ShareTarget;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The share agent: one for the app, so that the listener set up by configPlatforms in a screen's
 * onCreate is the one that screen's onDestroy cleans.
 */
public class Shared {
	private static Shared agent = new Shared();

	public UMSocialService mController = new UMSocialService();
	private Callback callback;

	public static Shared createAgent() {
		return agent;
	}

	/**
	 * Offers every ShareTarget and reports each share's end to the callback of the last share.
	 */
	public void configPlatforms() {
		QQContext.init(AppContext.getApplication());
		String[] names = new String[ShareTarget.values().length];
		for (ShareTarget target : ShareTarget.values())
			names[target.ordinal()] = target.name();
		mController.getConfig().setPlatforms(names);
		mController.getConfig().registerListener(new UMSocialService.SnsPostListener() {
			@Override
			public void onComplete(String platform, boolean succeeded, String message) {
				if (callback != null)
					callback.run(succeeded ? SendResult.Success : SendResult.Fail, message);
			}
		});
	}

	/**
	 * Whether a Sina Weibo account is bound.
	 */
	public boolean isbind() {
		return mController.isAuthenticated(ShareTarget.Sina.name());
	}

	public void unbind() {
		mController.deleteOauth(ShareTarget.Sina.name());
	}

	/**
	 * QQ and QQ Zone need a QQ session; without one the share fails before it is sent.
	 */
	public void share(ShareTarget target, ShareMessage message, Callback callback) {
		if ((target == ShareTarget.QQ || target == ShareTarget.QQZone) && !QQContext.isReady(AppContext.getApplication())) {
			callback.run(SendResult.Fail, "请先登录QQ。");
			return;
		}
		this.callback = callback;
		mController.postShare(target.name(), message.title, message.message, message.targetUrl, message.getFirstImageFilePath());
	}
}
