/*
 * Keeps a counter of free concurrent slots per feature: claimQuota decrements and releaseQuota
 * increments the entry at the feature's ordinal, and hasQuota is true while it stays above zero.
 * reset restores the starting limits.
 */
package com.prilevex.task;

public class TaskFeatureManager {

    static class TaskFeatureInfo {
        public Task.Feature feature;
        public int quota;

        public TaskFeatureInfo(Task.Feature feature) {
            this.feature = feature;
        }
    }

    /**
     * Entry i must hold the Feature whose ordinal is i, since every lookup uses feature.ordinal()
     * directly.
     */
    private TaskFeatureInfo[] infoList = new TaskFeatureInfo[6];

    public TaskFeatureManager(){
        infoList[0] = new TaskFeatureInfo(Task.Feature.DataRequest);
        infoList[1] = new TaskFeatureInfo(Task.Feature.FileDownload);
        infoList[2] = new TaskFeatureInfo(Task.Feature.LoadImage);
        infoList[3] = new TaskFeatureInfo(Task.Feature.LongRunning);
        infoList[4] = new TaskFeatureInfo(Task.Feature.ShortRunning);
        infoList[5] = new TaskFeatureInfo(Task.Feature.FileUpload);

        reset();
    }

    public void claimQuota(Task.Feature feature){
        infoList[feature.ordinal()].quota--;
    }

    public void releaseQuota(Task.Feature feature){
        infoList[feature.ordinal()].quota++;
    }

    public boolean hasQuota(Task.Feature feature) {
        return infoList[feature.ordinal()].quota> 0;
    }

    /**
     * LongRunning gets 20 and FileUpload 3; every other feature gets 5. For example, after five
     * LoadImage claims, hasQuota(LoadImage) is false.
     */
    public void reset(){
        infoList[0].quota = 5;
        infoList[1].quota = 5;
        infoList[2].quota = 5;
        infoList[3].quota = 20;
        infoList[4].quota = 5;
        infoList[5].quota = 3;
    }
}
