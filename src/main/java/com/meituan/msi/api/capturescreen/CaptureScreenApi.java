/*
 * Captures the current page's window. captureScreen checks the activity, the window, the decor
 * view's size and the OS version. It then asks PixelCopy to copy the window into an ARGB bitmap
 * the size of the decor view, and PixelCopyFinishedListener is called on the main looper with this
 * API, the parameter, the bitmap, the view and the context. handlePartScreenshot clamps and crops,
 * then calls handleFullScreenshot, which writes the PNG and answers. Each error path answers once
 * and returns.
 */
package com.meituan.msi.api.capturescreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;

/**
 * The capture API: copies the page's window into a bitmap (PixelCopy), crops it to the area asked
 * for, and answers with the PNG's temp file.
 */
public class CaptureScreenApi implements IMsiApi {

    /**
     * Runs on the UI thread, where the window and its decor view are read.
     */
    @MsiApiMethod(name = "capture", request = CaptureScreenParam.class, response = CaptureScreenResponse.class, onUiThread = true)
    public void captureScreen(CaptureScreenParam param, MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null || activity.getWindow() == null) {
            context.onError("no page to capture", ApiError.systemError(10001));
            return;
        }
        View view = activity.getWindow().getDecorView();
        // The window form of PixelCopy exists only from Android O (API 26), and a zero-size view
        // cannot back a bitmap. Either case answers client error 20004 before any bitmap is made.
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.onError("截图失败", ApiError.clientError(20004));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The copy is asynchronous. This method returns at once, and the listener answers later
        // through its handler on the main looper.
        PixelCopy.request(activity.getWindow(), bitmap,
                new PixelCopyFinishedListener(this, param, bitmap, view, context), new Handler(Looper.getMainLooper()));
    }

    /** Crops the area (kept inside the bitmap) and answers with it. */
    public final void handlePartScreenshot(Bitmap bitmap, CaptureScreenParam param, View view, MsiContext context) {
        CaptureScreenParam.Area area = param.area;
        // Each edge is clamped into the bitmap. For example, on a 1080-wide bitmap, left 1000 with
        // width 200 gives width min(200, 1080 - 1000) = 80. A width or height of 0 or less becomes
        // 1, so createBitmap always gets a positive size.
        int left = Math.max(0, Math.min(area.left, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(area.top, bitmap.getHeight() - 1));
        int width = Math.max(1, Math.min(area.width, bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(area.height, bitmap.getHeight() - top));
        handleFullScreenshot(context, Bitmap.createBitmap(bitmap, left, top, width, height), view);
    }

    /** Saves the bitmap as a PNG temp file and answers with its path. */
    public final void handleFullScreenshot(MsiContext context, Bitmap bitmap, View view) {
        // The name carries the current time in milliseconds, so captures made in different
        // milliseconds get distinct temp files.
        String path = context.getFileProvider().getTempFilePath("capture_" + System.currentTimeMillis() + ".png");
        // PNG is lossless, so the quality of 100 does not change the output.
        if (!FileSizeUtils.saveBitmap(bitmap, new File(path), Bitmap.CompressFormat.PNG, 100)) {
            context.onError("截图保存失败", ApiError.clientError(20004));
            return;
        }
        CaptureScreenResponse response = new CaptureScreenResponse();
        response.tempFilePath = path;
        context.onSuccess(response);
    }
}
