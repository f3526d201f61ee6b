/*
 * Handles the result of one window capture for HomeSnapshotPipeline. It first drops stale, failed
 * or interrupted captures, then reads the bitmap into an ARGB array and runs three checks in
 * order: blank screen, popup shape and low texture entropy. A blank or low-entropy result goes
 * back through scheduleRetry. A failed capture, a popup or a user interaction abandons the run
 * with no retry. A frame that passes is saved through HomeSnapshotManager, and the save callback
 * reports the outcome and ends the run through abandon.
 */
package com.meituan.retail.android.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.meituan.retail.common.android.utils.LogUtils3;

public final class PixelCopyListener implements HomeSnapshotManager.CaptureCallback {

    /**
     * Fixed when the capture was requested; compared with the pipeline's current requestId to
     * detect a cancelled or superseded run.
     */
    public final int requestId;

    public final Activity activity;

    public final HomeSnapshotPipeline pipeline;

    /**
     * elapsedRealtime of the original start, kept across retries, so every elapsed value reported
     * here covers the whole run.
     */
    public final long startTime;

    /**
     * Counts from 0; scheduleRetry uses it to decide whether another capture is allowed.
     */
    public final int attempt;

    public PixelCopyListener(HomeSnapshotPipeline homeSnapshotPipeline, int requestId, final Activity activity, final long startTime, final int attempt) {
        this.pipeline = homeSnapshotPipeline;
        this.requestId = requestId;
        this.activity = activity;
        this.startTime = startTime;
        this.attempt = attempt;
    }

    @Override
    public final void onPixelCopyResult(boolean success, @Nullable Bitmap bitmap) {
        String reasonSuffix;
        // Staleness is checked first: the bitmap is recycled and nothing is reported or abandoned,
        // since a newer run or a cancel already owns the pipeline.
        if (!this.pipeline.isRequestValid(this.requestId, this.activity)) {
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] PixelCopy 回调时 requestId 已失效，取消 requestId=" + this.requestId);
            HomeSnapshotManager.getInstance().recycleBitmap(bitmap);
            return;
        }
        // A failure, or a success without a bitmap, is reported under code 4 and abandoned with no
        // retry.
        if (!success || bitmap == null) {
            long elapsed = SystemClock.elapsedRealtime() - this.startTime;
            LogUtils3.logWarn("HomeSnapshot", "[Pipeline] PixelCopy 失败 elapsed=" + elapsed + "ms requestId=" + this.requestId);
            HomeSnapshotReporter.reportSkipReason("4", elapsed);
            this.pipeline.abandon(this.activity, "PixelCopy 失败");
            return;
        }
        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] PixelCopy 成功 attempt=" + this.attempt + " size=" + bitmap.getWidth() + "x" + bitmap.getHeight() + " requestId=" + this.requestId);
        if (this.pipeline.hasUserInteracted) {
            HomeSnapshotManager.getInstance().recycleBitmap(bitmap);
            long elapsed = SystemClock.elapsedRealtime() - this.startTime;
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] PixelCopy 成功但已有用户交互，废弃 elapsed=" + elapsed + "ms requestId=" + this.requestId);
            HomeSnapshotReporter.reportSkipReason("9", elapsed);
            this.pipeline.abandon(this.activity, "用户交互，PixelCopy 成功后废弃本次快照");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel in row-major order with stride width. For example, 1080x2400
        // gives 2,592,000 ints, about 10 MB, reused by all three checks.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean isBlank = SplashBlankChecker.isBlank(pixels, width, height);
        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] Step1 白屏检测: isBlank=" + isBlank + " attempt=" + this.attempt + " requestId=" + this.requestId);
        // The bitmap passes to scheduleRetry, which recycles it, so it is not recycled here.
        if (isBlank) {
            HomeSnapshotPipeline.scheduleRetry(this.pipeline, this.activity, this.requestId, this.attempt, bitmap, "白屏检测不合格", "2", this.startTime);
            return;
        }
        PopupShapeAnalyzer.Result popupResult = PopupShapeAnalyzer.analyzePopup(pixels, width, height);
        StringBuilder logBuilder = new StringBuilder().append("[Pipeline] Step2 弹窗检测: hasPopup=").append(popupResult.hasPopup);
        // The popup reason is added to the log only when a popup was found.
        if (popupResult.hasPopup) {
            reasonSuffix = " reason=" + popupResult.reason;
        } else {
            reasonSuffix = "";
        }
        LogUtils3.logDebug("HomeSnapshot", logBuilder.append(reasonSuffix).append(" attempt=").append(this.attempt).append(" requestId=").append(this.requestId).toString());
        // A popup is treated as a lasting problem: the run is abandoned without retry, unlike the
        // blank and entropy failures.
        if (popupResult.hasPopup) {
            HomeSnapshotManager.getInstance().recycleBitmap(bitmap);
            long elapsed = SystemClock.elapsedRealtime() - this.startTime;
            LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 弹窗污染(" + popupResult.reason + ")，废弃 requestId=" + this.requestId);
            HomeSnapshotReporter.reportSkipReason("1", elapsed);
            this.pipeline.abandon(this.activity, "弹窗污染(" + popupResult.reason + ")，废弃");
            return;
        }
        boolean hasLowEntropyBlocks = EntropyUtils.hasLowEntropyBlocks(pixels, width, height);
        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] Step3 熵检测: isTooSimple=" + hasLowEntropyBlocks + " attempt=" + this.attempt + " requestId=" + this.requestId);
        if (hasLowEntropyBlocks) {
            HomeSnapshotPipeline.scheduleRetry(this.pipeline, this.activity, this.requestId, this.attempt, bitmap, "纹理熵检测不合格", "8", this.startTime);
            return;
        }
        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 三步检测全部通过，准备存盘 attempt=" + this.attempt + " requestId=" + this.requestId);
        // Checked again because the analysis took time, during which the run may have been
        // cancelled or the activity finished.
        if (this.pipeline.isRequestValid(this.requestId, this.activity)) {
            HomeSnapshotManager.getInstance().saveBitmap(bitmap, new HomeSnapshotManager.SaveCallback() {
                @Override
                public final void onSaveResult(boolean saved, @Nullable String skipReason) {
                    long elapsed = SystemClock.elapsedRealtime() - PixelCopyListener.this.startTime;
                    if (saved) {
                        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 存盘成功 attempt=" + PixelCopyListener.this.attempt + " elapsed=" + elapsed + "ms requestId=" + PixelCopyListener.this.requestId);
                        HomeSnapshotReporter.reportCapture(elapsed);
                        HomeSnapshotPipeline homeSnapshotPipeline = PixelCopyListener.this.pipeline;
                        Activity activity = PixelCopyListener.this.activity;
                        StringBuilder sb = new StringBuilder();
                        // Example: attempt 0 gives the plain success message, while attempt 2
                        // gives the message for the third try, attempt + 1 = 3.
                        sb.append(PixelCopyListener.this.attempt == 0 ? "截图成功，已存盘" : "第" + (PixelCopyListener.this.attempt + 1) + "次尝试成功，已存盘");
                        homeSnapshotPipeline.abandon(activity, sb.toString());
                        return;
                    }
                    LogUtils3.logWarn("HomeSnapshot", "[Pipeline] 存盘失败 skipReason=" + skipReason + " elapsed=" + elapsed + "ms requestId=" + PixelCopyListener.this.requestId);
                    // The skip code comes from the save callback itself, not from this listener.
                    HomeSnapshotReporter.reportSkipReason(skipReason, elapsed);
                    PixelCopyListener.this.pipeline.abandon(PixelCopyListener.this.activity, "截图保存失败(" + skipReason + ")，废弃本次快照");
                }
            });
            return;
        }
        // The checks passed but the run went stale meanwhile: the bitmap is recycled, nothing is
        // saved, and code 4 is reported.
        HomeSnapshotManager.getInstance().recycleBitmap(bitmap);
        long elapsed = SystemClock.elapsedRealtime() - this.startTime;
        LogUtils3.logDebug("HomeSnapshot", "[Pipeline] 检测通过但 requestId 已失效，不存盘 elapsed=" + elapsed + "ms requestId=" + this.requestId);
        HomeSnapshotReporter.reportSkipReason("4", elapsed);
        this.pipeline.abandon(this.activity, "请求失效，检测完成后废弃本次快照，不存盘");
    }
}
