/*
 * Queued resume action that runs its caller-supplied Runnable when executed.
 */
package com.prilevex.activity;

class ExecuteCodeAction extends OnResumeAction {
	public Runnable runnable;

	@Override
	public void execute() {
		runnable.run();
	}
}
