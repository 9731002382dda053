/*
 * Tracks the foreground activity through the Application lifecycle callbacks and drives navigation
 * from it. Arguments and return data are kept in this object rather than in the Intent. Multi-step
 * pops become a queue of OnResumeAction tasks, and each resume runs at most one of them. Operation
 * state is saved and restored with the activity's instance state.
 */
package com.prilevex.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.prilevex.dialog.DialogQueue;
import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.operations.Operation;
import com.prilevex.service.RequestContext;

import java.util.ArrayList;

public class ActivityContext implements Application.ActivityLifecycleCallbacks {
	private Activity currentActivity;
	private Object[] passedData;
	private Object[] returnData;
	private ArrayList<OnResumeAction> tasks = new ArrayList<OnResumeAction>();

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Every change of foreground activity also calls invalidateState on the shared
	 * DirectionDispatcher.
	 */
	private void setCurrentActivity(Activity activity) {
		currentActivity = activity;

		DirectionDispatcher dispatcher = DirectionDispatcher.getInstance();
		dispatcher.invalidateState();
	}

	/**
	 * Returns null when nothing was passed or the index is past the end; for example, two items
	 * and index 2 gives null.
	 */
	public Object getData(int index) {
		return passedData != null && passedData.length > index ? passedData[index] : null;
	}

	public Object getReturnData(int index) {
		return returnData != null && returnData.length > index ? returnData[index] : null;
	}

	/**
	 * The previous return data is cleared here, so results left by an earlier pop are not read by
	 * the new screen.
	 */
	public void pushActivity(Class<?> activityClass, Object[] data) {
		passedData = data;
		returnData = null;

		Intent intent = new Intent(currentActivity, activityClass);

		currentActivity.startActivity(intent);
	}

	public void popActivity(int stepCount, Runnable onFinally) {
		// Queues stepCount - 1 pops. With stepCount 3, two PopActivityActions are queued and the
		// current activity finishes. The next two resumes each finish one more activity, and
		// onFinally runs on the resume after that.
		for (int index = 1; index <= stepCount - 1; index++) {
			addAction(new PopActivityAction());
		}

		if (onFinally != null) {
			ExecuteCodeAction action = new ExecuteCodeAction();
			action.runnable = onFinally;

			addAction(action);
		}

		popActivity(null);
	}

	public void popActivity(Object[] returnData) {
		this.returnData = returnData;

		currentActivity.finish();
	}

	private void addAction(OnResumeAction action) {
		tasks.add(action);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		setCurrentActivity(activity);

		Operation.restore(savedInstanceState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		setCurrentActivity(activity);

		// Only the first queued task runs per resume; the rest wait for later resumes.
		if (tasks.size() > 0) {
			OnResumeAction task = tasks.get(0);
			tasks.remove(0);

			task.execute();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		Operation.save(outState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Drains queued dialogs and aborts the wait-box requests tied to the destroyed activity.
		DialogQueue.getInstance().drainDialogs();
		RequestContext.abortAllWaitBoxRequests(activity);
	}
}
