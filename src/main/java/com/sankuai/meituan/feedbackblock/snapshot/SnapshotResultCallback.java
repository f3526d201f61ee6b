/*
 * Links ScreenshotHelper's result to reporting. It holds the request's identifiers, capture mode
 * and scale. When it gets a bitmap, it hands a SnapshotCompressTask to the capturer's executor;
 * when the bitmap is null, it only logs the failure message.
 */
package com.sankuai.meituan.feedbackblock.snapshot;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.meituan.feedbackblock.snapshot.ScreenshotHelper.ScreenshotListener;

/**
 * <p>
 * snapshot result callback
 */
public final class SnapshotResultCallback implements ScreenshotListener {
    public final FeedbackSnapshotCapturer reporter;
    public final String snapshotId;
    public final String snapshotType;
    public final String pageId;
    public final boolean usePixelCopy;
    public final float scale;

    public SnapshotResultCallback(FeedbackSnapshotCapturer reporter,
                           String snapshotType,
                           String pageId,
                           String snapshotId,
                           boolean usePixelCopy,
                           float scale) {
        this.reporter = reporter;
        this.snapshotId = snapshotId;
        this.snapshotType = snapshotType;
        this.pageId = pageId;
        this.usePixelCopy = usePixelCopy;
        this.scale = scale;
    }

    @Override
    public void reportResult(@Nullable Bitmap bitmap, @Nullable String failMsg, long captureCost) {
        // PixelCopy results arrive on the main looper and Canvas results arrive on the caller's
        // thread, so in either case the encoding work is moved to the executor here.
        if (bitmap != null) {
            reporter.executor.execute(new SnapshotCompressTask(reporter, bitmap, snapshotType, pageId, snapshotId, usePixelCopy, scale, captureCost));
        } else {
            Logger2.infoFormat("FBSnapshotReporter", "reportSnapshot fail, reason=", failMsg);
        }
    }
}
