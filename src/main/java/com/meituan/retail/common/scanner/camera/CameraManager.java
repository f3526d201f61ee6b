package com.meituan.retail.common.scanner.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of a scan page: opens it on the preview surface, keeps the scan frame (in view
 * and in preview coordinates), switches the torch and hands preview frames to the decoder.
 */
public final class CameraManager {
    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;
    private boolean torch;
    private String tag;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera for the scene named by tag and shows its preview on the holder. */
    public synchronized void open(SurfaceHolder holder, String tag) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        this.tag = tag;
        theCamera.setPreviewDisplay(holder);
        applyTorch();
    }

    public synchronized void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the callback once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void setTorch(boolean enabled) {
        torch = enabled;
        applyTorch();
    }

    private void applyTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes == null || modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public synchronized Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public String getTag() {
        return tag;
    }

    public synchronized void setFramingRect(Rect rect) {
        framingRect = rect == null ? null : new Rect(rect);
        framingRectInPreview = null;
    }

    /** The scan frame on screen: the one set, else a centred square 5/8 of the screen's width. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The scan frame in preview pixels (the preview lies across the portrait screen), or null while the camera is shut. */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Camera.Size size = getPreviewSize();
            Rect frame = getFramingRect();
            if (size == null || frame == null) {
                return null;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Rect rect = new Rect(frame);
            rect.left = frame.left * size.height / metrics.widthPixels;
            rect.right = frame.right * size.height / metrics.widthPixels;
            rect.top = frame.top * size.width / metrics.heightPixels;
            rect.bottom = frame.bottom * size.width / metrics.heightPixels;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }
}
