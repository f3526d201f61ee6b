/*
 * Captures a view into a new scaled bitmap and reports the outcome to a ScreenshotListener as
 * either a bitmap or a failure message. takeSnapshot checks the window, the view's attach and
 * layout state and its sizes, then allocates the bitmap. When asked, it uses PixelCopy on API 26
 * and above; otherwise it draws through a scaled Canvas. PixelCopy reports later through
 * PixelCopyListener on the main looper, while the Canvas path and each early failure report before
 * returning.
 */
package com.sankuai.meituan.feedbackblock.snapshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import androidx.annotation.FloatRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.common.metricx.utils.Logger2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 用于支持截屏功能
 *
 */
public final class ScreenshotHelper {

    @MainThread
    public static void takeSnapshot(@NonNull final Activity activity, final @NonNull View targetView, @FloatRange(from = 0.0, fromInclusive = false, to = 1.0) final float scale, @Nullable final Bitmap.Config bitmapConfig, final boolean usePixelCopy, @NonNull final ScreenshotListener callback) {

        long startTime = SystemClock.elapsedRealtime();
        final Window window = activity.getWindow();
        if (window == null) {
            reportFailure(callback, "cannot get window from activity");
            return;
        }

        if (!targetView.isAttachedToWindow() || !targetView.isLaidOut()) {
            reportFailure(callback, "view is not ready");
            return;
        }

        final int width = targetView.getWidth();
        final int height = targetView.getHeight();
        if (width <= 0 || height <= 0) {
            reportFailure(callback, "invalid view size, width=" + width + ", height=" + height);
            return;
        }

        // The casts truncate: a 1080 side at scale 0.125 gives 135, but a 3-pixel side at scale
        // 0.25 gives 0, which fails here instead of reaching createBitmap.
        final int scaledWidth = (int) (width * scale);
        final int scaledHeight = (int) (height * scale);
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            reportFailure(callback, "invalid scaled size, scaledWidth=" + scaledWidth + ", scaledHeight=" + scaledHeight);
            return;
        }

        Bitmap bitmap = null;
        try {
            // A null config falls back to RGB_565, which has no alpha channel;
            // FeedbackSnapshotCapturer passes ARGB_8888.
            final Bitmap.Config config = bitmapConfig == null ? Bitmap.Config.RGB_565 : bitmapConfig;
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
            if (bitmap == null) {
                reportFailure(callback, "fail to create bitmap");
                return;
            }

            if (usePixelCopy && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                captureWithPixelCopy(window, targetView, width, height, scale, bitmap, startTime, callback);
            } else {
                drawWithCanvas(targetView, scale, bitmap, startTime, callback);
            }
        } catch (OutOfMemoryError e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            reportFailure(callback, "OutOfMemoryError: " + e.getMessage());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void captureWithPixelCopy(
            @NonNull Window window, final @NonNull View targetView, final int width, final int height, float scale, @NonNull Bitmap bitmap, final long startTime, @NonNull ScreenshotListener callback) {
        // decorView must be non-null, attached to window and laid out before PixelCopy is requested
        View decorView = window.peekDecorView();
        if (decorView == null || !decorView.isAttachedToWindow() || !decorView.isLaidOut()) {
            reportFailure(callback, "decorView is not ready");
            return;
        }

        int[] windowLocation = new int[2];
        targetView.getLocationInWindow(windowLocation);

        // The source rectangle is in window coordinates at the view's full size, while the bitmap
        // has the scaled size; PixelCopy scales the source to fill the destination. Negative
        // edges, from a view lying partly above or left of the window, are rejected.
        Rect srcRect = new Rect(windowLocation[0], windowLocation[1], windowLocation[0] + width, windowLocation[1] + height);
        if (srcRect.left < 0 || srcRect.top < 0 || srcRect.isEmpty()) {
            reportFailure(callback, "invalid srcRect: " + srcRect);
            return;
        }

        try {
            final AtomicLong elapsedHolder = new AtomicLong(0L);
            // The listener is delivered through the main looper. When this runs on the main
            // thread, as takeSnapshot is annotated, the listener cannot run before elapsedHolder
            // is set below.
            PixelCopy.request(window, srcRect, bitmap,
                    new PixelCopyListener(elapsedHolder, startTime, callback, bitmap),
                    new Handler(Looper.getMainLooper()));
            elapsedHolder.set(SystemClock.elapsedRealtime() - startTime);
        } catch (IllegalArgumentException e) {
            Logger2.debugFormatted("FBSnapshotReporter", "screenshotWithPixelCopy: exception:%s, fallback to screenshot with canvas", e.getMessage());
            drawWithCanvas(targetView, scale, bitmap, startTime, callback);
        }
    }


    /**
     * Draws synchronously on the calling thread. The canvas scale maps the view's full-size
     * drawing into the smaller bitmap. The reported cost includes bitmap allocation, because
     * startTime is taken at the start of takeSnapshot.
     */
    public static void drawWithCanvas(@NonNull View targetView, float scale, @NonNull Bitmap bitmap, long startTime, @NonNull ScreenshotListener callback) {
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        targetView.draw(canvas);
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        callback.reportResult(bitmap, null, elapsed);
    }

    public static void reportFailure(@NonNull ScreenshotListener callback, @NonNull String error) {
        callback.reportResult(null, error, 0L);
    }
    public interface ScreenshotListener {

        /**
         * Receives either a bitmap with a null failMsg and a cost in elapsedRealtime milliseconds,
         * or a null bitmap with a message and a cost of 0.
         */
        void reportResult(@Nullable Bitmap bitmap, @Nullable String failMsg, long captureCost);
    }
}
