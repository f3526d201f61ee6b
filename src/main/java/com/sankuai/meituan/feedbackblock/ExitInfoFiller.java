/*
 * Fills a page-view event with how the previous process ended, using Metrics' exit record for the
 * given pid. requestExitInfo first tries fillExitInfo directly and calls back with true on
 * success. If that fails, it registers an ExitInfoTask with Metrics; when Metrics calls the task's
 * onFinish, the fill is retried and its result goes to the callback. fillExitInfo maps the record
 * type to an out tag and an event tag, keeps or sets the end time, stores a JSON detail string and
 * estimates the gap between that exit and this process's start.
 */
package com.sankuai.meituan.feedbackblock;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.Metrics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExitInfoFiller {
    public final void requestExitInfo(@NonNull PageViewEvent event, int pid, long lastBgTime, ExitInfoCallback callback) {
        if (fillExitInfo(event, pid, lastBgTime)) {
            callback.onResult(true);
            return;
        }

        Metrics.getInstance().addExitListener(new ExitInfoTask(this, callback, event, pid, lastBgTime));
    }

    public final boolean fillExitInfo(@NonNull PageViewEvent event, int pid, long lastBgTime) {
        // A null or empty session id returns false before any lookup, so requestExitInfo still
        // registers the retry task.
        if (TextUtils.isEmpty(event.sessionId)) {
            Logger2.error("FeedbackBlock", "fetch stability data with empty session id");
            return false;
        }

        Metrics.ExitRecord record;
        boolean foreground = true;
        // The foreground record is tried first, and the background one only when it is missing.
        // foreground then records which one was found, and finding neither returns false.
        record = Metrics.getInstance().getExitInfo(pid, true);
        if (record == null) {
            foreground = false;
            record = Metrics.getInstance().getExitInfo(pid, false);
            if (record == null) {
                Logger2.debugFormat("FeedbackBlock", "find no exit info for process:", pid);
                return false;
            }
        }

        String outTag;
        // With the remote extendExitReasons switch on, exit_self and user_stopped also count as
        // user_kill, and signaled and unknown as gexit. With it off, those types fall through to
        // kill.
        boolean newVar = FeedbackBlockManager.remoteConfig.extendExitReasons;
        if ("user_requested".equals(record.type)
                || (newVar && ("exit_self".equals(record.type) || "user_stopped".equals(record.type)))) {
            outTag = "user_kill";
        } else if ("reason_crash".equals(record.type) || "crash_native".equals(record.type)) {
            outTag = "crash";
        } else if ("low_memory".equals(record.type) || "anr".equals(record.type) || "initialization_failure".equals(record.type)
                || "excessive_resource_usage".equals(record.type) || "dependency_died".equals(record.type)
                || "other".equals(record.type) || (newVar && ("signaled".equals(record.type) || "unknown".equals(record.type)))) {
            outTag = "gexit";
        } else {
            outTag = "kill";
        }

        event.pageOutTag = outTag;
        String tag;
        // anr is checked before the out tag, so an ANR record gets tag anr instead of fg_exit or
        // bg_exit even though its out tag is gexit. user_kill and kill leave the tag empty.
        if ("anr".equals(record.type)) {
            tag = "anr";
        } else if ("gexit".equals(outTag)) {
            tag = foreground ? "fg_exit" : "bg_exit";
        } else if ("crash".equals(outTag)) {
            tag = "crash";
        } else {
            tag = "";
        }
        event.pageEventTag = tag;

        // An end time the event already has is kept; only a zero or negative one is replaced by
        // the exit time.
        if (event.pageEndTs <= 0) {
            event.pageEndTs = record.timestamp;
        }

        // If building the JSON fails, the details stay an empty string. lastBgTime is added only
        // for a background record.
        String detail = "";
        try {
            JSONObject details = new JSONObject();
            details.putOpt("type", record.type);
            details.putOpt("lastPage", record.name);
            details.putOpt("guid", record.version);
            details.putOpt("exitTime", record.timestamp);
            details.putOpt("detail", record.detail);
            details.putOpt("exitForeground", foreground);
            if (!foreground) {
                details.putOpt("lastBgTime", lastBgTime);
            }
            detail = details.toString();
        } catch (JSONException e) {
            Logger2.errorFormat("FeedbackBlock", "fail to parse exit details:%s", e);
        }
        event.pageEventDetails = detail;

        // For a bg_exit with a known last-background time, the gap is measured from that time
        // instead of the exit time. restartDuration stays -1 if the chosen time is negative, the
        // SDK is below N, or the gap is not positive.
        long recordTs = "bg_exit".equals(event.pageEventTag) && lastBgTime >= 0 ? lastBgTime : record.timestamp;
        double restartDuration = -1;
        if (recordTs >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            long currentMark = SystemClock.elapsedRealtime();
            long startMark = android.os.Process.getStartElapsedRealtime();
            long proDuration = currentMark - startMark;
            // A negative uptime is taken as zero, which puts the estimated process start at the
            // current time.
            if (proDuration < 0) {
                proDuration = 0;
            }

            // Wall time minus uptime gives the process start. For example, now 1,000,000 ms with
            // 40,000 ms uptime gives a start of 960,000; with recordTs 950,000 that is 10,000 ms,
            // stored as 10.0 seconds.
            long duration = System.currentTimeMillis() - proDuration - recordTs;
            if (duration > 0) {
                restartDuration = duration / 1000.0;
            }
        }
        event.restartDuration = restartDuration;
        Logger2.debugFormatted("FeedbackBlock", "fill exit info pid:%d outTag:%s eventTag:%s endTs:%d duration:%f details:%s", pid,
                event.pageOutTag, event.pageEventTag, event.pageEndTs, event.restartDuration, event.pageEventDetails);
        return true;
    }

    public interface ExitInfoCallback {
        /** isExit: the previous process's exit record was found and filled into the event. */
        void onResult(boolean isExit);
    }
}
