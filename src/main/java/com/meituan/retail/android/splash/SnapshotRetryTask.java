/*
 * Delayed retry step of HomeSnapshotPipeline, checked when the delay expires. If the request is no
 * longer valid for this activity, the retry is dropped. If the user has interacted, it reports
 * skip reason "9" with the elapsed time and finishes the pipeline. Otherwise it calls
 * requestCapture again with the same requestId and the original start time.
 */
package com.meituan.retail.android.splash;

import android.app.Activity;
import android.os.SystemClock;

import com.meituan.retail.common.android.utils.LogUtils3;

public final class SnapshotRetryTask implements Runnable {
    public final HomeSnapshotPipeline pipeline;
    public final int requestId;
    public final Activity activity;
    public final long startTimeMillis;
    public final int retryCount;

    @Override // java.lang.Runnable
    public final void run() {
        if (!pipeline.isRequestValid(requestId, activity)) {
            LogUtils3.logDebug("HomeSnapshot",
                    "[Pipeline] 重试延迟到期但 requestId 已失效，取消重试 requestId=" + requestId);
            return;
        }
        if (pipeline.hasUserInteracted) {
            // Elapsed is measured against SystemClock.elapsedRealtime, so startTimeMillis must
            // come from that same clock.
            long elapsed = SystemClock.elapsedRealtime() - startTimeMillis;
            LogUtils3.logDebug("HomeSnapshot",
                    "[Pipeline] 重试延迟到期检测到用户交互，取消重试 elapsed=" + elapsed + "ms requestId=" + requestId);
            HomeSnapshotReporter.reportSkipReason("9", elapsed);
            pipeline.finish("用户交互，取消重试，废弃本次快照");
            return;
        }
        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 开始第 " + retryCount + " 次重试 requestId=" + requestId);
        // Passing startTimeMillis unchanged makes elapsed times across retries count from the
        // first attempt.
        HomeSnapshotPipeline.requestCapture(pipeline, activity, requestId, retryCount, startTimeMillis);
    }

    public SnapshotRetryTask(HomeSnapshotPipeline pipeline, int requestId, Activity activity,
                              long startTimeMillis, int retryCount) {
        this.pipeline = pipeline;
        this.requestId = requestId;
        this.activity = activity;
        this.startTimeMillis = startTimeMillis;
        this.retryCount = retryCount;
    }
}
