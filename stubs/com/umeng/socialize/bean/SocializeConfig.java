package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/**
 * Stand-in for the Umeng social SDK's global configuration: the platforms offered for sharing and
 * the listeners told how a share ended. No platform can sign in here, so there is no SSO handler.
 */
public class SocializeConfig {
	private static final SocializeConfig config = new SocializeConfig();

	private final ArrayList<String> platforms = new ArrayList<String>();
	private final ArrayList<UMSocialService.SnsPostListener> listeners = new ArrayList<UMSocialService.SnsPostListener>();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public void setPlatforms(String... names) {
		platforms.clear();
		for (String name : names)
			platforms.add(name);
	}

	public ArrayList<String> getPlatforms() {
		return platforms;
	}

	public void registerListener(UMSocialService.SnsPostListener listener) {
		listeners.add(listener);
	}

	public ArrayList<UMSocialService.SnsPostListener> getListeners() {
		return listeners;
	}

	public void cleanListeners() {
		listeners.clear();
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
