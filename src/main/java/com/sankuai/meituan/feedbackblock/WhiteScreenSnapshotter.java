/*
 * Takes white-screen snapshots of a page at two moments, each tagged with its own label, and
 * delegates the capture to the injected capturer. The event-based methods first check the start
 * event, the remote page sampling and the view, then store the resulting snapshot id on the event.
 * The V2 methods skip those checks and capture the view the caller provides.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.sankuai.meituan.feedbackblock.snapshot.FeedbackSnapshotCapturer;

/**
 * 白屏快照的辅助类
 */
public final class WhiteScreenSnapshotter {
    public final FeedbackSnapshotCapturer snapshotter;
    public WhiteScreenSnapshotter(@NonNull FeedbackSnapshotCapturer snapshotter) {
        this.snapshotter = snapshotter;
    }

    /**
     * Returns null, and takes no snapshot, when the event has no start event, when the page is not
     * in the sampled set, or when no activity or view can be found.
     */
    public final String captureBlank(@NonNull String label, @NonNull PageViewEvent event) {
        final FFPStartEvent startEvent = event.ffpStartEvent;
        if (startEvent == null) {
            Logger2.debug("FeedbackBlock", "onBlank: startEvent is null, return");
            return null;
        }
        if (!FeedbackBlockManager.remoteConfig.whiteScreenSnapshot.isPageSampled(startEvent.pageName)) {
            Logger2.debugFormatted("FeedbackBlock", "onBlank: page:%s not hit sample, return", startEvent.pageName);
            return null;
        }
        View blankView = null;
        // MSC pages use their own root view; any other stack, or an MSC page with no root view,
        // falls back to the activity's content view.
        if ("msc".equals(startEvent.techStack) && startEvent.rootView != null) {
            blankView = startEvent.rootView;
        } else if (startEvent.activity != null) {
            blankView = startEvent.activity.findViewById(android.R.id.content);
        }
        // The activity is required even when an MSC root view was found, since the capturer takes
        // both.
        if (startEvent.activity == null || blankView == null) {
            Logger2.debugFormatted("FeedbackBlock", "onBlank: illegal param, activity:%s, blankView:%s", startEvent.activity, blankView);
            return null;
        }
        return captureSnapshot(label, startEvent.pageName, startEvent.activity, blankView, true);
    }

    public final String captureSnapshot(@NonNull String label, @NonNull String pageName, @NonNull Activity activity, @NonNull View blankView, boolean reportHornBlank) {
        // The id is the capture time in milliseconds as text, so two captures in the same
        // millisecond share an id.
        final String snapshotId = String.valueOf(System.currentTimeMillis());
        snapshotter.captureSnapshot(label, pageName, snapshotId, activity, blankView, reportHornBlank);
        return snapshotId;
    }

    @MainThread
    public final void onWhiteScreenOn5s(@NonNull PageViewEvent event) {
        // A null result still overwrites any earlier id on the event.
        event.snapshotIdOn5s = captureBlank("whiteScreenOn5s", event);
    }

    @MainThread
    public final String captureOn5sV2(@NonNull String pageName, @NonNull Activity activity, @NonNull View blankView, boolean reportHornBlank) {
        return captureSnapshot("whiteScreenOn5sV2", pageName, activity, blankView, reportHornBlank);
    }

    @MainThread
    public final void onWhiteScreenOnLeave(@NonNull PageViewEvent event) {
        event.snapshotIdOnLeave = captureBlank("whiteScreenOnLeave", event);
    }

    @MainThread
    public final String captureOnLeaveV2(@NonNull String pageName, @NonNull Activity activity, @NonNull View blankView, boolean reportHornBlank) {
        return captureSnapshot("whiteScreenOnLeaveV2", pageName, activity, blankView, reportHornBlank);
    }
}
