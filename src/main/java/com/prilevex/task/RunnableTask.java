/*
 * Adapts a Runnable to a Task; execute simply runs it and lets any exception propagate.
 */
package com.prilevex.task;

public class RunnableTask extends Task {
	private Runnable runnable;

	public RunnableTask(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void execute() throws Exception {
		runnable.run();
	}
}
