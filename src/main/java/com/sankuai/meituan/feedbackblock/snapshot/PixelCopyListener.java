package com.sankuai.meituan.feedbackblock.snapshot;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.PixelCopy;

import com.sankuai.meituan.feedbackblock.snapshot.ScreenshotHelper.ScreenshotListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Receives the result of a request made by ScreenshotHelper.captureWithPixelCopy and forwards it
 * to the ScreenshotListener. On success it passes the filled bitmap with its capture cost;
 * otherwise it reports a failure message carrying the result code.
 */
public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final AtomicLong elapsedHolder;
    public final long startTime;
    public final ScreenshotListener callback;
    public final Bitmap bitmap;

    public PixelCopyListener(AtomicLong elapsedHolder, long startTime, ScreenshotListener callback, Bitmap bitmap) {
        this.elapsedHolder = elapsedHolder;
        this.startTime = startTime;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void onPixelCopyFinished(int result) {
        AtomicLong elapsedHolder = PixelCopyListener.this.elapsedHolder;
        long startTime = PixelCopyListener.this.startTime;
        ScreenshotListener callback = PixelCopyListener.this.callback;
        Bitmap bitmap = PixelCopyListener.this.bitmap;
        if (result == PixelCopy.SUCCESS) {
            // elapsed is stored right after the request is issued; measure here if it is not set yet
            long elapsed = elapsedHolder.get();
            if (elapsed == 0L) {
                elapsed = SystemClock.elapsedRealtime() - startTime;
            }
            callback.reportResult(bitmap, null, elapsed);
        } else {
            ScreenshotHelper.reportFailure(callback, "PixelCopy request failed: " + result);
        }
    }
}
