package com.squareup.picasso.progressive;

import android.os.SystemClock;

/**
 * Paces the progressive decoding of one image download: a frame is decoded only when the content
 * length is known and at least MIN_INTERVAL_MS have passed since the last frame. It keeps the
 * latest frame, recycling the one it replaces; trimMemory frees it.
 */
public final class ProgressiveTracker {
    public static final long MIN_INTERVAL_MS = 100L;

    public final String url;
    public final long contentLength;
    private long lastFrameTime = -1L;
    private ProgressiveFrame frame;

    public ProgressiveTracker(String url, long contentLength) {
        this.url = url;
        this.contentLength = contentLength;
    }

    public boolean shouldDecode() {
        return contentLength > 0
                && (lastFrameTime < 0 || SystemClock.elapsedRealtime() - lastFrameTime >= MIN_INTERVAL_MS);
    }

    public synchronized void onFrameDecoded(ProgressiveFrame decoded) {
        lastFrameTime = SystemClock.elapsedRealtime();
        if (frame != null && frame.bitmap != decoded.bitmap) {
            frame.bitmap.recycle();
        }
        frame = decoded;
    }

    public synchronized void trimMemory() {
        if (frame != null) {
            frame.bitmap.recycle();
            frame = null;
        }
    }
}
