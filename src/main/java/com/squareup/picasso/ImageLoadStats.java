/*
 * Collects timings, sizes and outcome flags for one image request in public fields and turns them
 * into report maps. finish and runOnFinish share the instance lock, so a completion callback runs
 * whether it is registered before or after finish. Static listeners get finished and progress
 * events only while listening is true. toErrorMap builds on toFullMap, and toDurationMap reports
 * the timings.
 */
package com.squareup.picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageLoadStats {


    /**
     * When false, finish neither marks the stats finished nor runs a callback, and runOnFinish
     * drops its runnable.
     */
    public static boolean statsEnabled = true;
    /**
     * A raw list of StatsListener guarded by its own monitor; readers get a copy through
     * getListeners.
     */
    public static final ArrayList listeners = new ArrayList();
    /**
     * While false, the notify methods do nothing, getListeners returns an empty list and
     * addListener ignores its argument.
     */
    public static volatile boolean listening = false;
    public long totalDuration;
    public long readCacheDuration;
    public long queuingDuration;
    public long queuingDurationCache;
    public long urlTransformDuration;
    public long transformDuration;
    public long downloadDuration;
    public long decodeDuration;
    public long bitmapPixel;
    public long downloadSize;
    public boolean downloadSuccess;
    public String transformedUrl;
    public String originalUrl;
    public String viewSize;
    public String bitmapSize;
    public String originalSize;
    public boolean decodeSuccess;
    public String cacheStrategy;
    public int bitmapWidth;
    public int bitmapHeight;
    public boolean adaptiveCropStrategy;
    public String bitmapType;
    public String subErrorMsg;
    public int viewWidth;
    public int viewHeight;
    public String mimeType;
    public int originalWidth;
    public int originalHeight;
    public long optimizeStrategy = 0;
    public boolean success;
    public boolean prefetch;
    public boolean venusDomain;
    /**
     * @see #setError(Exception)
     */
    public String errorMsg;
    public int errorCode;
    public boolean systemError;
    public int serverType = 0;
    public boolean transformed = false;
    /**
     * Volatile, and set by finish; runOnFinish reads it under the same lock to decide between
     * running the runnable now and storing it.
     */
    public volatile boolean finished = false;
    public int hitRequestCache;
    public int bitmapPixelLevel;
    public boolean isAnimation;
    public int frameCount;
    public int cacheType = -1;
    public long startReqImgTime;
    public long endReqImgTime;
    public long startQueueingTime;
    public long startReqCacheTime;
    public long startDownloadTime;
    public long startDecodeTime;
    public long startTransformTime;
    /**
     * Holds one runnable only, so a second runOnFinish call before finish replaces the first.
     */
    public Runnable completionCallback;
    public boolean hitWebpHash;
    public boolean appContext = true;
    public int webpQuality = -1;
    public int cacheTaskCount = -1;
    public int sourceTaskCount = -1;
    public int coreTaskCount = -1;
    public boolean backgroundThread = false;

    public static void setListening(boolean enabled) {
        listening = enabled;
    }

    public static void notifyFinished(ImageLoadStats stats, boolean hasError) {
        if (!listening) {
            return;
        }
        // Iterates a snapshot, so a listener added during delivery causes no
        // ConcurrentModificationException and no lock is held while callbacks run.
        for (StatsListener listener : getListeners()) {
            listener.onFinished(stats, hasError);
        }
    }

    public static void notifyProgress(ImageLoadStats stats, int progress, long duration) {
        if (!listening) {
            return;
        }
        for (StatsListener listener : getListeners()) {
            listener.onProgress(stats, progress, duration);
        }
    }

    public static List<StatsListener> getListeners() {
        if (!listening) {
            return Collections.emptyList();
        }
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public static void addListener(StatsListener listener) {
        // A listener passed while listening is false is not stored and stays without events even
        // after listening is turned on. Duplicates are rejected through contains, which relies on
        // equals.
        if (listening && listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Because runOnFinish uses the same lock, a runnable is either stored before finished becomes
     * true and run here, or sees finished and runs at once. The callback runs with the lock held,
     * and a second finish call runs it again.
     */
    public final synchronized void finish() {
        if (!statsEnabled) {
            return;
        }

        finished = true;

        Runnable callback = completionCallback;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Any exception gives code -1003 with its message, which may be null. A null argument means
     * the cache-only miss, code -1001. Both codes are negative, so a later toFullMap reports
     * isSystemError as true.
     */
    public final void setError(Exception e) {
        if (e != null) {
            errorMsg = e.getMessage();
            errorCode = -1003;
        } else {
            errorMsg = "only cache, but resource not found";
            errorCode = -1001;
        }
    }

    /**
     * Runs the callback now if already finished, otherwise keeps it for {@link #finish()}.
     */
    public final synchronized void runOnFinish(Runnable runnable) {
        if (statsEnabled) {
            if (finished) {
                runnable.run();
            } else {
                completionCallback = runnable;
            }
        }
    }


    public final Map<String, Object> toFullMap() {
        // Overwrites systemError on every call: an errorCode of -1001 gives true, and the default
        // errorCode of 0 gives false.
        systemError = errorCode < 0;
        Map<String, Object> map = new HashMap<>();
        // Boxed primitives and literals are never null, so each putIfNotNull with a primitive
        // always adds its key; only String fields such as originalSize or mimeType can be left
        // out.
        putIfNotNull(map, "shrinked", false);
        putIfNotNull(map, "originalSize", originalSize);
        putIfNotNull(map, "t1_startReqImgT", startReqImgTime);
        putIfNotNull(map, "t2_startReqCacheT", startReqCacheTime);
        putIfNotNull(map, "t3_startQueueingT", startQueueingTime);
        putIfNotNull(map, "t4_startDownloadT", startDownloadTime);
        putIfNotNull(map, "t5_startDecodeT", startDecodeTime);
        putIfNotNull(map, "t6_startTransformT", startTransformTime);
        putIfNotNull(map, "t7_endReqImgT", endReqImgTime);
        putIfNotNull(map, "isSuccess", success);
        putIfNotNull(map, "isPrefetch", prefetch);
        putIfNotNull(map, "originalUrl", originalUrl);
        putIfNotNull(map, "transformedUrl", transformedUrl);
        putIfNotNull(map, "bitmapSize", bitmapSize);
        putIfNotNull(map, "isDecodeSuccess", decodeSuccess);
        putIfNotNull(map, "isDownloadSuccess", downloadSuccess);
        putIfNotNull(map, "hitRequestCache", hitRequestCache);
        putIfNotNull(map, "maxConcurrentCount", 0);
        putIfNotNull(map, "bitmapType", bitmapType);
        putIfNotNull(map, "isTransformed", transformed);
        putIfNotNull(map, "viewSize", viewSize);
        putIfNonZero(map, "currentDownloadCount", 0);
        putIfNotNull(map, "autoColortagDuration", 0L);
        putIfNotNull(map, "mimeType", mimeType);
        putIfNotNull(map, "subErrMsg", subErrorMsg);
        putIfNotNull(map, "isDegraded", false);
        map.put("netErrCode", 0);
        map.put("isVenusDomain", venusDomain);
        map.put("isAnimation", isAnimation);
        map.put("frameCount", frameCount);
        map.put("serverType", serverType);
        map.put("isSystemError", systemError);
        map.put("bitmapPixelLevel", bitmapPixelLevel);
        map.put("view_width", viewWidth);
        map.put("view_height", viewHeight);
        map.put("bitmap_width", bitmapWidth);
        map.put("bitmap_height", bitmapHeight);
        map.put("original_width", originalWidth);
        map.put("original_height", originalHeight);
        map.put("cacheType", cacheType);
        map.put("errCode", errorCode);
        map.put("cacheStrategy", cacheStrategy);
        map.put("adaptiveCropStrategy", adaptiveCropStrategy);
        // Compares the raw field values: a totalDuration of 5001 sets the total flag, and a
        // decodeDuration above 200 sets the decode flag.
        map.put("isTotalOverTime", totalDuration > 5000L);
        map.put("isDecodeOverTime", decodeDuration > 200L);
        map.put("hitWebpHash", hitWebpHash);
        map.put("optimizeStrategy", optimizeStrategy);
        map.put("webpQualityReason", null);
        map.put("isAppContext", appContext);
        map.put("coreQueueStrategy", false);
        map.put("useCoreQueue", false);
        map.put("coreQueueAB", null);
        map.put("backgroundThread", backgroundThread);
        return map;
    }

    /**
     * Zero values of the optional durations and counters are left out, while totalDuration,
     * webpQuality and the three task counts are always present; the last four default to -1.
     */
    public final Map<String, Object> toDurationMap() {
        Map<String, Object> map = new HashMap<>();
        putIfNonZero(map, "readCacheDuration", readCacheDuration);
        putIfNonZero(map, "queuingDuration", queuingDuration);
        putIfNonZero(map, "queuingDurationCache", queuingDurationCache);
        putIfNonZero(map, "urlTransformDuration", urlTransformDuration);
        map.put("totalDuration", totalDuration);
        putIfNonZero(map, "downloadDuration", downloadDuration);
        putIfNonZero(map, "decodeDuration", decodeDuration);
        putIfNonZero(map, "bitmapPixel", bitmapPixel);
        putIfNonZero(map, "transformDuration", transformDuration);
        putIfNonZero(map, "downloadSize", downloadSize);

        putIfNotNull(map, "isDegraded", false);
        map.put("server-ip", null);
        map.put("M-TraceId", null);
        map.put("webpQuality", webpQuality);
        map.put("cacheTaskCount", cacheTaskCount);
        map.put("sourceTaskCount", sourceTaskCount);
        map.put("coreTaskCount", coreTaskCount);

        return map;
    }

    public final Map<String, Object> toErrorMap() {
        Map<String, Object> map = toFullMap();
        map.put("isTotalOverTime", totalDuration > 5000L);
        map.put("isDecodeOverTime", decodeDuration > 200L);
        map.put("errorMsg", errorMsg);
        // A boxed false is non-null, so isSuccess is always overwritten with false here.
        putIfNotNull(map, "isSuccess", false);
        return map;
    }

    public final void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    /**
     * Only exactly zero is dropped; negative values are kept.
     */
    public final void putIfNonZero(Map<String, Object> map, String key, long value) {
        if (value != 0) map.put(key, value);
    }

    /**
     * Both callbacks have empty default bodies, so a subclass overrides only the events it needs.
     */
    public static abstract class StatsListener {
        public void onFinished(ImageLoadStats stats, boolean hasError){};
        public void onProgress(ImageLoadStats stats, int progress, long totalDuration){};
    }

}
