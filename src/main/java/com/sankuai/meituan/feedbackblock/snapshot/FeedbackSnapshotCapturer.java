/*
 * Picks a downscale factor from a view's pixel count and starts a screenshot of that view. It
 * passes a SnapshotResultCallback that carries the snapshot type, page id, snapshot id, capture
 * mode and scale. The executor and reporter held here are read later by that callback and by
 * SnapshotCompressTask, so compression and upload run off the calling thread.
 */
package com.sankuai.meituan.feedbackblock.snapshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.meituan.feedbackblock.FeedbackReporter;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 反馈事件用户封装，用于获取截屏，将获取的截屏信息进行上报
 */
public final class FeedbackSnapshotCapturer {

    public final ScheduledExecutorService executor;
    public final FeedbackReporter metricsReporter;

    public FeedbackSnapshotCapturer(@NonNull ScheduledExecutorService executor, @NonNull FeedbackReporter reporter) {
        this.executor = executor;
        this.metricsReporter = reporter;
    }

    @MainThread
    @SuppressWarnings("ConstantConditions")
    public void captureSnapshot(@NonNull final String snapshotType, @NonNull final String pageId,
                         @NonNull final String snapshotId, @NonNull Activity activity, @NonNull View view,
                         boolean usePixelCopy) {

        float scale;
        int width = view.getWidth();
        int height = view.getHeight();
        int viewSize = width * height;

        // 小于 20480 像素的保持原尺寸，否则逐次减半直到不超过 40960 像素
        if (viewSize < 20480) {
            scale = 1.0f;
            Logger2.debugFormatted("FBSnapshotReporter",
                    "getScreenshotScale default scale=1f width=%d, height=%d", width, height);
        } else {
            scale = 0.5f;
            // The scale applies to each side, so the pixel count shrinks by its square. For
            // example, a 1080x1920 view has 2,073,600 pixels: 0.5 gives 518,400, 0.25 gives
            // 129,600 and 0.125 gives 32,400, which is at most 40960, so the bitmap is 135x240. A
            // zero-size view takes scale 1 and is then rejected by ScreenshotHelper.
            float scaledViewSize = viewSize * scale * scale;
            while (scaledViewSize > 40960.0f) {
                scale *= 0.5f;
                scaledViewSize = viewSize * scale * scale;
            }

            Logger2.debugFormatted("FBSnapshotReporter",
                    "getScreenshotScale scale=%f, width=%d, height=%d", scale, width, height);
        }

        ScreenshotHelper.takeSnapshot(activity, view, scale, Bitmap.Config.ARGB_8888, usePixelCopy,
                new SnapshotResultCallback(this, snapshotType, pageId, snapshotId, usePixelCopy, scale));
    }

}
