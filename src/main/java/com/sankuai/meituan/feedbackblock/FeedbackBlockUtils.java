/*
 * Helpers for feedback-block reports: compressing a bitmap into Base64 text, reading an activity's
 * runtime class name, and a DSP cold-launch check that remote config gates and that stops trying
 * after its first failure.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.meituan.mbc.dsp.core.OutLinkMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Util for FeedbackBlock
 */

public final class FeedbackBlockUtils {

    /**
     * 压缩图片并转成base64字符串
     */
    @Nullable
    @WorkerThread
    public static String bitmapToBase64(@Nullable Bitmap bitmap, @NonNull Bitmap.CompressFormat format) {
        // Returns null without compressing, so callers must handle a missing image.
        if (bitmap == null || bitmap.isRecycled()) {
            Logger2.error("FeedbackBlock", "bitmapToBase64: bitmap is null or recycled");
            return null;
        }

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) { // try-with-resources
            // Quality 75 only matters for lossy formats; Android ignores it for PNG.
            bitmap.compress(format, 75, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP); // 不换行
        } catch (OutOfMemoryError | IOException e) { // 捕获内存不足或 IO 异常
            Logger2.errorFormat("FeedbackBlock", "bitmapToBase64 error: ", e.getMessage());
            return null;
        }
    }

    @Nullable
    public static String getActivityName(@NonNull Activity activity) {
        return activity.getClass().getName();
    }

    /**
     * Once set, isDspColdLaunch stops calling OutLinkMetrics for the rest of the process and
     * returns "unknown"; not volatile, and written from the main-thread method.
     */
    public static boolean dspColdLaunchFailed;

    /**
     * 判断是否为 DSP 冷启动（仅主线程）
     * 输出 "true" "false" or "unknown"，未开启时输出 ""
     */
    @MainThread
    public static String isDspColdLaunch(@NonNull Activity activity) {
        if (!FeedbackBlockManager.remoteConfig.reportDspColdLaunch) {
            return "";
        }

        try {
            // For example, if the first call throws, it returns "unknown" and sets the flag, and
            // every later call goes straight to "unknown".
            if (!dspColdLaunchFailed) {
                final boolean result = OutLinkMetrics.isDspColdLaunchComprehensive(activity.getIntent(), activity.getClassLoader());
                return String.valueOf(result);
            }
        } catch (Throwable e) {
            Logger2.errorFormat("FeedbackBlock", "isDspColdLaunch error", e.getMessage());
            dspColdLaunchFailed = true;
        }
        return "unknown";
    }
}
