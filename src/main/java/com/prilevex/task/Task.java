/*
 * Base unit of work for a TaskPool: subclasses implement execute, which runs on a pool thread. The
 * pool moves state from Queued to Running to Completed, records success or the thrown exception,
 * and stores the Future that cancel uses. Completion hooks run on the main thread after the task
 * leaves the pool: onComplete first, then the success or fail callback.
 */
package com.prilevex.task;

import java.util.concurrent.Future;

public abstract class Task {
    private State state;
    /**
     * Defaults to ShortRunning; ConcurrentTaskPool uses it to choose which quota the task draws
     * from.
     */
    private Feature feature = Feature.ShortRunning;
    private TaskPool taskPool;
    private Future<?> future;

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    private boolean isSucceeded;

    public boolean isSucceeded() {
        return isSucceeded;
    }

    void setSucceeded(boolean succeeded) {
        isSucceeded = succeeded;
    }

    private Exception exception;

    public Exception getException() {
        return exception;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }

    public abstract void execute() throws Exception;

    /**
     * Task can implement this to know that it has completed.
     * This is executed on main thread before all listeners have
     * been informed of completion
     */
    public void onComplete(){}

    private Runnable successCallback;

    public Runnable getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(Runnable successCallback) {
        this.successCallback = successCallback;
    }

    private Runnable failCallback;

    public Runnable getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(Runnable failCallback) {
        this.failCallback = failCallback;
    }

    public Future<?> getFuture() {
        return future;
    }

    void setFuture(Future<?> future) {
        this.future = future;
    }

    /**
     * Call this to report progress. Please call on a worker thread
     * */
    public void reportProgress(double percentDone) {
        // taskPool is null before addTask and after completion, so progress can only be reported
        // while the task belongs to a pool.
        taskPool.onProgress(this, percentDone);
    }

    void setTaskPool(TaskPool taskPool) {
        this.taskPool = taskPool;
    }

    public void cancel() {
        // Has no effect until a pool has stored a Future; cancel(true) interrupts a running
        // execution and stops further repeats of a periodic one.
        if (future != null) {
            future.cancel(true);
        }
    }

    public enum State {
        Queued,
        Running,
        Completed
    }

    /**
     * TaskFeatureManager indexes its array by ordinal, so reordering or adding constants must be
     * matched there.
     */
    public static enum Feature {
        DataRequest, /** 数据请求 */
        FileDownload, /** 文件下载 */
        LoadImage,   /** 图片加载 */
        LongRunning, /** 长时跑任务 */
        ShortRunning,/** 短时跑任务 */
        FileUpload   /** 上传 */
    }
}
