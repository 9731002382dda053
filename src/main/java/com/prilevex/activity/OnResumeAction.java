/*
 * Base type for work that ActivityContext queues for later activity resumes.
 */
package com.prilevex.activity;

abstract class OnResumeAction {
	public abstract void execute();
}
