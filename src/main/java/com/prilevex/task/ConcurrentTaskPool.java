/*
 * Runs tasks in parallel on a cached thread pool, limiting how many of each Task.Feature run at
 * once through a TaskFeatureManager. A quota slot is claimed before submission and released on the
 * worker after execute. The completion posted to the main thread can then start a queued task of
 * that feature.
 */
package com.prilevex.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ConcurrentTaskPool extends TaskPool {
    private ExecutorService executor = Executors.newCachedThreadPool();
    TaskFeatureManager featureManager = new TaskFeatureManager();

    public ConcurrentTaskPool() {
    }

    @Override
    protected boolean canExecuteTask(final Task task) {
        return featureManager.hasQuota(task.getFeature());
    }

    @Override
    protected void executeTaskOverride(final Task task, final Runnable completeCallback) {
        // Claiming before submit means the next canExecuteTask already sees the reduced count; for
        // example, a sixth LoadImage task stays Queued while five run.
        featureManager.claimQuota(task.getFeature());

        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                    task.setSucceeded(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    task.setSucceeded(false);
                    task.setException(ex);
                }
                synchronized (this) {
                    featureManager.releaseQuota(task.getFeature());
                }
                completeCallback.run();
            }
        });

        task.setFuture(future);
    }

    @Override
    protected void onTaskComplete(Task task) {

    }

    @Override
    protected void onClearTaskPool() {
        featureManager.reset();
    }
}
