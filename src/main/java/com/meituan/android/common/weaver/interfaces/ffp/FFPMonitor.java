/*
 * Monitor contract for page rendering: it takes page starts, timestamped events, text-node logs
 * and durations, and answers queries for a block ratio and page info. The thread annotations are
 * part of the contract: methods marked UiThread expect the main thread, while recordEvent may be
 * called from any thread.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.android.common.weaver.interfaces.feedbackblock.FBFilterViewType;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackBlockCallback;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackCallback;

import org.json.JSONObject;

public interface FFPMonitor {

    void addBlockCallback(FeedbackCallback callback);

    void registerCallback(FeedbackBlockCallback callback);

    void ffpStart(long startTime);

    @AnyThread
    void recordEvent(long time, @NonNull String event, @Nullable String traceId, boolean isPageStart);

    @UiThread
    void reportTextNode(@NonNull FFPLogEvent log);

    @UiThread
    void applyFeedbackFilter(@NonNull View target, @Nullable FBFilterViewType filterType);

    @Nullable
    @UiThread
    Pair<Float, int[]> computeBlockRatio(FFPStartEvent ffpStartEvent);

    @Nullable
    @UiThread
    JSONObject getPageInfo();

    /**
     * traceId and activity may both be null, but pageName and inspectView must not be; inspectView
     * is typed as Object.
     */
    void onPageEvent(@Nullable String traceId, @Nullable Activity activity, @NonNull String pageName, @NonNull Object inspectView);

    @UiThread
    void onStartEvent(FFPStartEvent startEvent);

    /** Reports one measured duration of the page named by traceId or activity. */
    void reportDuration(@Nullable String traceId, @Nullable Activity activity, @NonNull String key, long value);
}
