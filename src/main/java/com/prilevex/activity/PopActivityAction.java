/*
 * Finishes the newly resumed activity with no return data, which chains multi-step pops.
 */
package com.prilevex.activity;

import com.prilevex.AppContext;

class PopActivityAction extends OnResumeAction {
	@Override
	public void execute() {
		AppContext.getActivityContext().popActivity(null);
	}
}
