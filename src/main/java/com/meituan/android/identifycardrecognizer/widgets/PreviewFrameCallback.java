/*
 * Handles preview frames. At most once per second, it converts an NV21 frame to a downsampled
 * bitmap through JPEG and hands it to Palette for asynchronous analysis. Each frame's buffer goes
 * back to the camera through addCallbackBuffer, whether the frame is processed, skipped or fails.
 * applyPalette takes a generated palette, sends the vibrant swatch's HSL values to the preview's
 * listener, and records its lightness.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import androidx.palette.graphics.Palette;

import com.meituan.android.common.sniffer.SnifferDelegate;
import com.meituan.android.identifycardrecognizer.fragment.CameraFragmentCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

    public final CameraPreview preview;
    /**
     * Time of the last processed frame. It starts at 0, so the first frame is always processed.
     */
    public long lastFrameTime;
    /**
     * Last recorded lightness, HSL index 2. It starts at 0.
     */
    public float lastValue;

    /**
     * The listener gets HSL for every vibrant swatch, but lastValue moves only when lightness
     * changes by 0.2 or more. Example: with lastValue at 0.5, a new value of 0.65 leaves it at
     * 0.5, while 0.75 replaces it.
     */
    public static void applyPalette(PreviewFrameCallback previewFrameCallback, Palette palette) {
        // A null palette, or no vibrant swatch, reports nothing.
        if (palette == null) {
            return;
        }

        // 获取颜色样本
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

        if (vibrantSwatch != null) {
            CameraPreview.CameraPreviewListener listener = previewFrameCallback.preview.listener;
            if (listener != null) {
                ((CameraFragmentCallback)listener).onPreviewHsl(vibrantSwatch.getHsl());
            }

            // 亮度变化小于0.2时不更新
            if (Math.abs(vibrantSwatch.getHsl()[2] - previewFrameCallback.lastValue) < 0.2D) {
                return;
            }

            previewFrameCallback.lastValue = vibrantSwatch.getHsl()[2];
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // The buffer goes back to the camera on the throttle path too, so skipped frames still
        // return it.
        long time = System.currentTimeMillis();

        // 相差1s进行一个数据的处理
        if (time - lastFrameTime < 1000) {
            preview.camera.addCallbackBuffer(data);
            return;
        }

        // The timestamp is taken before conversion, so a frame that fails still blocks processing
        // for the next second.
        lastFrameTime = time;

        // 获得预览大小
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;

        // byte数据转图片
        Bitmap bitmap = null;
        ByteArrayOutputStream outputStream = null;

        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);

            // 压缩Yuv数据至JPEG格式
            if (image.compressToJpeg(new Rect(0, 0, width, height), 60, outputStream = new ByteArrayOutputStream(data.length))) {
                byte[] compressData = outputStream.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // A sample size of 2 halves each side, for example 1920x1080 becomes 960x540, at 2
                // bytes per pixel in RGB_565.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeByteArray(compressData, 0, compressData.length, options);

                // 创建相同像素的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else bitmap = null;
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("CameraPreview_byte2bitmap_catch", e.getMessage());
        } finally {
            // Returning the buffer in finally covers success, failed compression and exceptions
            // alike.
            preview.camera.addCallbackBuffer(data);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    com.alipay.sdk.m.j.b_2.m0("CameraPreview_byte2bitmap_finally", e.getMessage());
                }
            }
        }

        // Null when compression returned false or an exception was thrown, in which case no
        // analysis runs.
        if (bitmap != null) {
            // 进行图片分析
            Palette.from(bitmap).generate(SnifferDelegate.wrapCallback(this));
        }
    }

    public PreviewFrameCallback(CameraPreview preview) {
        this.preview = preview;
    }
}
