/*
 * Puts JPush behind an abstract Push reached through the static instance, which is an ActualPush
 * forwarding to JPushInterface. MockPush implements the same calls with empty bodies. Functions
 * drives it through start, stop and setUserID.
 */
package com.fenrinor.blueantique.domain;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.prilevex.AppContext;

public abstract class Push {
	
	public static Push instance = new ActualPush();
	
	public abstract void start();
	public abstract void stop();
	public abstract void setUserID(String userID);
	
	private static class ActualPush extends Push {
		/**
		 * Set once per instance and never cleared, so JPushInterface.init runs at most once and
		 * stop does not reset it.
		 */
		private boolean isJPushStarted;
		
		@Override
		public void start() {
    		if (!isJPushStarted) {
    			isJPushStarted = true;
				JPushInterface.setDebugMode(true);
				JPushInterface.init(AppContext.getApplication());
    		}
			// Checked on every start, so a start after stop resumes push without initializing
			// again.
			if (JPushInterface.isPushStopped(AppContext.getApplication())) {
				JPushInterface.resumePush(AppContext.getApplication());
			}
		}
		
		public void stop() {
    		// Does nothing if start was never called on this instance, or if push is already
    		// stopped.
    		if (isJPushStarted && !JPushInterface.isPushStopped(AppContext.getApplication())) {
    			JPushInterface.stopPush(AppContext.getApplication());
    		}
		}
		
		public void setUserID(String userID) {
    		// Sets the alias to userID with null tags. The callback ignores the result code, alias
    		// and tags.
    		JPushInterface.setAliasAndTags(AppContext.getApplication(), userID, null, new TagAliasCallback() {
        		@Override
				public void gotResult(int code, String alias, Set<String> tags) { }
    		});
		}
	}
	
	private static class MockPush extends Push {
		@Override
		public void start() { }
		@Override
		public void stop() { }
		@Override
		public void setUserID(String userID) { }
	}
}
