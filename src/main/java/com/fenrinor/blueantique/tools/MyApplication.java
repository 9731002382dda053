/*
 * Sets up the application at startup: it initialises AppContext with this instance, loads
 * SharedSettings, and then installs the fengexian drawable as the divider line for popup item
 * lists.
 */
package com.fenrinor.blueantique.tools;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.prilevex.AppContext;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.domain.SharedSettings;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		AppContext.init(this);

		SharedSettings.load();

		Drawable fengexian = getResources().getDrawable(
				R.drawable.fengexian);
		AppContext.options().popupItems()
				.setLineDrawable(fengexian);
	}
}
