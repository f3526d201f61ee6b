/*
 * Builds one metric per snapshot event, named for that event, and sends it through EventHub after
 * dispatch adds the current publish id as a tag. A report uses whatever id was last set, or the
 * empty string before any.
 */
package com.meituan.retail.android.splash;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;

/**
 * Reports what the home snapshot did: captured, shown, touched, dismissed, or why it was skipped or the
 * home page came up without one. Each report is one metric tagged with the home package's publish
 * id.
 */
public final class HomeSnapshotReporter {

    /**
     * Volatile, so a report made on one thread sees an id set on another; null is stored as empty,
     * so the tag value is never null.
     */
    private static volatile String publishId = "";

    private HomeSnapshotReporter() {
    }

    public static void setPublishId(String id) {
        publishId = id != null ? id : "";
    }

    public static void reportShow() {
        dispatch(MetricSet.newBuilder().setName("MCHomeSnapshotShow").addValue(1.0f));
    }

    /**
     * The metric value is the delay to the first touch; the touch count goes in a tag.
     */
    public static void reportInteract(int touchCount, long firstTouchDelayMs) {
        dispatch(MetricSet.newBuilder().setName("MCHomeSnapshotInteract").addValue(firstTouchDelayMs)
                .addTag("touchCount", String.valueOf(touchCount)));
    }

    public static void reportDismiss(String reason, long displayMs, boolean touched) {
        // String.valueOf turns a null reason into the text null instead of failing.
        dispatch(MetricSet.newBuilder().setName("MCHomeSnapshotDismiss").addValue(displayMs)
                .addTag("reason", String.valueOf(reason)).addTag("touched", String.valueOf(touched)));
    }

    public static void reportShowWithoutSnapshot(int reason) {
        dispatch(MetricSet.newBuilder().setName("MCHomeSnapshotMiss").addValue(1.0f)
                .addTag("reason", String.valueOf(reason)));
    }

    public static void reportCapture(long elapsedMs) {
        dispatch(MetricSet.newBuilder().setName("MCHomeSnapshotCapture").addValue(elapsedMs));
    }

    public static void reportSkipReason(String reason, long elapsedMs) {
        dispatch(MetricSet.newBuilder().setName("MCHomeSnapshotSkip").addValue(elapsedMs)
                .addTag("reason", String.valueOf(reason)));
    }

    private static void dispatch(MetricSet.MetricSetBuilder builder) {
        EventHub.dispatchEvent(builder.addTag("publishId", publishId).build());
    }
}
