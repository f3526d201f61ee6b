/*
 * A main-looper Handler that drives one scan session for a CaptureFragment. Building it starts the
 * camera preview and requests a single frame. Each frame becomes an RGBA grey image for the native
 * decoder, and a miss requests the next frame. A hit clears running and hands a RetailResult, with
 * decode time and preview start, to the fragment's ScanCallback. A restart_preview message clears
 * the viewfinder and starts the loop again; quit stops it.
 */
package com.meituan.retail.common.scanner;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.camera.decode.impl.NativeDecoder;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.common.scanner.camera.CameraManager;

/**
 * Runs a scan page's preview: starts it, reads preview frames one at a time until a code is
 * found, hands the code to the page's ScanCallback and then waits for restart_preview.
 */
public final class CaptureHandler extends Handler implements Camera.PreviewCallback {
    private final CaptureFragment fragment;
    /**
     * Gate for incoming frames: false after a hit or quit, so late frames are ignored.
     */
    private boolean running;
    /**
     * Set at each restart and carried into the result.
     */
    private long previewStartTime;

    public CaptureHandler(CaptureFragment fragment) {
        // Bound to the main looper, so handleMessage runs on the main thread whatever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.fragment = fragment;
        fragment.cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.maicai_base_restart_preview) {
            fragment.clearViewfinder();
            restartPreviewAndDecode();
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager cameraManager = fragment.cameraManager;
        // Without a camera manager the loop is not started and running is left as it was.
        if (cameraManager == null) {
            return;
        }
        running = true;
        previewStartTime = System.currentTimeMillis();
        cameraManager.startPreview();
        // Asks for one frame only; onPreviewFrame asks for each later one, so at most one decode
        // is pending.
        cameraManager.requestPreviewFrame(this);
    }

    /** An NV21 frame: its luminance plane is read as a grey image. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running || data == null || fragment.cameraManager == null) {
            return;
        }
        Camera.Size size = fragment.cameraManager.getPreviewSize();
        if (size == null) {
            return;
        }
        long start = System.currentTimeMillis();
        String code = NativeDecoder.getInstance(null).decode(toRawImage(data, size.width, size.height));
        if (code == null) {
            // No code found: request the next frame and keep running set.
            fragment.cameraManager.requestPreviewFrame(this);
            return;
        }
        running = false;
        RetailResult result = new RetailResult(code, System.currentTimeMillis() - start, previewStartTime);
        result.previewStartTime = previewStartTime;
        CaptureView.ScanCallback callback = fragment.getScanCallback();
        if (callback != null) {
            callback.onDecodeResult(result, data);
        }
    }

    private static RawImage toRawImage(byte[] data, int width, int height) {
        // Expands the frame's Y plane to 4 bytes a pixel, with each luminance byte in R, G and B
        // and alpha 0xff. A 640x480 frame gives 1,228,800 bytes.
        byte[] rgba = new byte[width * height * 4];
        // Bounded by the frame length, so a short buffer leaves the remaining pixels zero instead
        // of reading past the data.
        int count = Math.min(width * height, data.length);
        for (int i = 0; i < count; i++) {
            byte y = data[i];
            rgba[i * 4] = y;
            rgba[i * 4 + 1] = y;
            rgba[i * 4 + 2] = y;
            rgba[i * 4 + 3] = (byte) 0xff;
        }
        RawImage image = new RawImage();
        image.m_jDataObj = rgba;
        image.m_nImgWidth = width;
        image.m_nImgHeight = height;
        // Stride is in bytes, 4 per pixel.
        image.m_nStride = width * 4;
        image.m_imageFormat = 0;
        return image;
    }

    /** Stops reading frames and the preview; pending restarts are dropped. */
    public void quit() {
        running = false;
        // Drops queued restart messages, so none can restart the preview after quit.
        removeMessages(R.id.maicai_base_restart_preview);
        if (fragment.cameraManager != null) {
            fragment.cameraManager.stopPreview();
        }
    }
}
