/*
 * Encodes a captured bitmap as Base64 WebP on the capturer's executor. It sends the result,
 * together with its identifiers, scale and capture cost, as one report under the
 * usability.fb.snapshot metric. The bitmap is recycled on both the failure and success paths, so
 * it must not be used after this task runs.
 */
package com.sankuai.meituan.feedbackblock.snapshot;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.meituan.feedbackblock.FeedbackBlockUtils;

import java.util.AbstractMap;
import java.util.Map;

public final class SnapshotCompressTask implements Runnable {
    public final FeedbackSnapshotCapturer capturer;
    public final Bitmap bitmap;
    public final String snapshotType;
    public final String pageId;
    public final String snapshotId;
    public final boolean usePixelCopy;
    public final float scale;
    public final long captureCostMs;

    public SnapshotCompressTask(FeedbackSnapshotCapturer capturer, Bitmap bitmap, String snapshotType, String pageId, String snapshotId, boolean usePixelCopy, float scale, long captureCostMs) {
        this.capturer = capturer;
        this.bitmap = bitmap;
        this.snapshotType = snapshotType;
        this.pageId = pageId;
        this.snapshotId = snapshotId;
        this.usePixelCopy = usePixelCopy;
        this.scale = scale;
        this.captureCostMs = captureCostMs;
    }


    @Override
    public void run() {
        String strResult = FeedbackBlockUtils.bitmapToBase64(bitmap, Bitmap.CompressFormat.WEBP);
        // A null or empty encoding is reported as a compression failure, and nothing is sent.
        if (TextUtils.isEmpty(strResult)) {
            Logger2.reportSnapshotCompressFail(snapshotType, pageId, snapshotId);
            bitmap.recycle();
            return;
        }

        // for debug
        Logger2.debugFormatted("FBSnapshotReporter", "reportSnapshot compress complete bitmapWidth=%d, bitmapHeight=%d, strLen=%d usePixelCopy=%b",
                bitmap.getWidth(), bitmap.getHeight(), strResult.length(), usePixelCopy);
        // Recycling comes after the log line because that line reads the bitmap's width and
        // height; the Base64 string already holds the image.
        bitmap.recycle();
        // timeCost is the capture cost passed in from ScreenshotHelper; compression time is not
        // included.
        String total = String.valueOf(captureCostMs);
        String scaleEntry = String.valueOf(scale);
        Map metricTagMap = mapOf(new Map.Entry[]{
                new AbstractMap.SimpleEntry<>("snapshotId", snapshotId),
                new AbstractMap.SimpleEntry<>("pageId", pageId),
                new AbstractMap.SimpleEntry<>("snapshot", strResult),
                new AbstractMap.SimpleEntry<>("snapshotType", snapshotType),
                new AbstractMap.SimpleEntry<>("scale", scaleEntry),
                new AbstractMap.SimpleEntry<>("timeCost", total)});
        capturer.metricsReporter.sendReport(metricTagMap, null, null, "usability.fb.snapshot");
    }

    /** A map of the given entries, in their order. */
    public static Map<Object, Object> mapOf(Map.Entry[] entries) {
        // LinkedHashMap keeps insertion order, so the report fields stay in the order listed. A
        // repeated key keeps its first position but takes the later value.
        Map<Object, Object> map = new java.util.LinkedHashMap<>();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
