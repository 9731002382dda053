/*
 * Hooks for the resume, stop and destroy lifecycle points.
 */
package com.prilevex;

public interface ILifeCycleView {
	void onResume();
	void onStop();
	void onDestroy();
}
