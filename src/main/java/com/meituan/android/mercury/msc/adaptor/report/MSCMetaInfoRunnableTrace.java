/*
 * Records the timeline of one meta-info task and reports it when the task ends. create returns an
 * instance only when the trace flag is on. Callers then call startQueue, startWork and endWork in
 * that order, and each stamps the wall-clock time. endWork builds the tags and, if the random
 * sample passes, reports the total time from queueing to end, with the queued and work costs split
 * out.
 */
package com.meituan.android.mercury.msc.adaptor.report;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.LoadConfig2;
import com.meituan.met.mercury.load.report.ReportSender;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Random;

public final class MSCMetaInfoRunnableTrace {
    public final Random random = new Random();

    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface From {
    }

    public final String appId;
    @TaskType
    public final String type;
    @From
    public int from;
    public boolean success;
    public int errorCode;
    public String errorMessage;
    public final boolean forceUpdate;
    public long queueStartTime;
    public long workStartTime;
    public long endTime;

    @Nullable
    public static MSCMetaInfoRunnableTrace create(String appId, @TaskType String type, boolean forceUpdate) {
        // When the flag is off, callers get null and must check for it before calling the other
        // methods.
        if (LoadConfig2.enableMetaInfoTrace) {
            return new MSCMetaInfoRunnableTrace(appId, type, forceUpdate);
        }
        return null;
    }

    public MSCMetaInfoRunnableTrace(String appId, @TaskType String type, boolean forceUpdate) {
        this.appId = appId;
        this.type = type;
        this.forceUpdate = forceUpdate;
    }

    public final void startQueue() {
        this.queueStartTime = System.currentTimeMillis();
    }

    public final void startWork(@From int from) {
        this.workStartTime = System.currentTimeMillis();
        this.from = from;
    }

    public final void endWork(final boolean success, final MSCLoadExeption ce) {
        this.endTime = System.currentTimeMillis();
        this.success = success;
        // A null exception leaves errorCode and errorMessage as they were, which is 0 and null on
        // a new trace.
        if (ce != null) {
            this.errorCode = ce.getErrorCode();
            this.errorMessage = ce.getMessage();
        }
        HashMap<String, Object> tags = new HashMap<>();
        String eventName;
        // Only the request type adds the from, error, success and force-update tags. Every other
        // type reports under the callback event with just the sampled tags.
        if ("request".equals(type)) {
            eventName = "MSCMetaInfoRequest";
            tags.put("from", from);
            tags.put("error_code", errorCode);
            tags.put("success", success ? 1 : 0);
            tags.put("force_update", forceUpdate ? 1 : 0);
            if (!TextUtils.isEmpty(errorMessage)) {
                tags.put("errStr", errorMessage);
            }
        } else {
            eventName = "MSCMetaInfoCallback";
        }
        // sampleRate is a percentage
        double sampleRate = LoadConfig2.getSampleRate(eventName);
        // Example: with sampleRate 5, a draw of 0.03 gives 3 < 5, so the event is reported with
        // $sr set to 0.05. Queued at 1000, started at 1300 and ended at 1500 gives queuedCost 300,
        // workCost 200 and a reported value of 500.
        if (random.nextDouble() * 100 < sampleRate) {
            tags.put("$sr", sampleRate / 100);
            tags.put("appId", appId);
            tags.put("queuedCost", workStartTime - queueStartTime);
            tags.put("workCost", endTime - workStartTime);
            ReportSender.getInstance().report(eventName, endTime - queueStartTime, tags);
        }

    }

}
