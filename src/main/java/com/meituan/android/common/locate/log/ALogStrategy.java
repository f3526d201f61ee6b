package com.meituan.android.common.locate.log;

/**
 * The upload budget of the local log: how many bytes may still go over mobile data, counted down
 * by each file sent that way, and when the last batch finished.
 */
public class ALogStrategy {
    private long mobileDataRemains;
    private long lastBatchReportTime;

    public ALogStrategy(long mobileDataLimit) {
        this.mobileDataRemains = mobileDataLimit;
    }

    public synchronized boolean isMobileDataRemainsOK() {
        return mobileDataRemains > 0;
    }

    public synchronized void onReportOneFileSuccess(long uploadedLength, boolean isMobileData) {
        if (isMobileData) {
            mobileDataRemains -= uploadedLength;
        }
    }

    public synchronized void onReportBatchFilesOK() {
        lastBatchReportTime = System.currentTimeMillis();
    }

    public synchronized long getLastBatchReportTime() {
        return lastBatchReportTime;
    }
}
