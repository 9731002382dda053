package com.prilevex.task;

/**
 * Every task added to PeriodicTaskPool must implement this interface, because the pool casts to it
 * on each run.
 */
public interface IPeriodicTask {
    public boolean runOnMainThread();
    /**
     * Push model: needs to suspend working thread so long as task execution is done,
     * thus won't save cpu.
     *
     * Pull model: periodic task stops its working until its next executing time arrived,
     * this can save cpu.
     * */
    public boolean getNeedPush();
}
