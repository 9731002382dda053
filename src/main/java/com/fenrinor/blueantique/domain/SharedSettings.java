/*
 * Keeps a single flag in the private "state" preferences file. load must run before getInstance,
 * which otherwise returns null. save writes the flag back with a synchronous commit.
 */
package com.fenrinor.blueantique.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilevex.AppContext;

public class SharedSettings {
	private static SharedSettings instance;
	
	public boolean isFirstTime;
	
	public static SharedSettings getInstance() { 
		return instance;
	}
	
	public static void load() {
		instance = new SharedSettings();
		SharedPreferences pref = AppContext.getApplication().getSharedPreferences("state", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been saved, so the first load on a fresh install
		// reports true.
		SharedSettings.instance.isFirstTime = pref.getBoolean("isFirstTime", true);
	}

	public void save() {
		SharedPreferences pref = AppContext.getApplication().getSharedPreferences("state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isFirstTime", isFirstTime);
		editor.commit();
	}
}
