/*
 * Base for actions that start an activity for a result and handle the result on return. show
 * stores the operation in a static slot before starting the activity. handle passes the result to
 * it and clears the slot. save and restore carry the slot through a Bundle so it survives activity
 * recreation, which is why operations are Serializable.
 */
package com.prilevex.operations;

import android.content.Intent;
import android.os.Bundle;

import com.prilevex.AppContext;

import java.io.Serializable;

public abstract class Operation implements Serializable
{
	private static final String STATE_KEY_OPERATION = "Dandelion.Operation";
	private static Operation runningOperation;
	private static final long serialVersionUID = -5552981573370372500L;

	public static void handle(Intent data, int resultCode)
	{
		if (Operation.runningOperation != null)
		{
			Operation.runningOperation.onActivityResult(data, resultCode);
			// Cleared after delivery so a later result is not routed to a finished operation.
			Operation.runningOperation = null;
		}
	}

	public static void restore(Bundle state)
	{
		if (state != null)
		{
			Operation.runningOperation = (Operation) state.getSerializable(STATE_KEY_OPERATION);
		}
	}

	public static void save(Bundle state)
	{
		if (state != null && Operation.runningOperation != null)
		{
			state.putSerializable(STATE_KEY_OPERATION, Operation.runningOperation);
		}
	}

	public void show()
	{
		Intent intent = createIntent();
		// A null intent means the subclass declined, so nothing is stored or started.
		if (intent != null)
		{
			Operation.runningOperation = this;
			AppContext.getContext().startActivityForResult(intent, 0);
		}
	}

	protected abstract Intent createIntent();

	public abstract void onActivityResult(Intent data, int resultCode);
}
