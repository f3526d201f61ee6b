package com.meituan.retail.common.scanner;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.meituan.retail.common.scanner.camera.CameraManager;

/**
 * A camera scan screen part (CaptureFragment): its preview handler, camera and viewfinder, and the
 * settings its host page passes on. The host hears of each decoded code through ScanCallback.
 */
public interface CaptureView {

    Handler getHandler();

    View getViewfinderView();

    CameraManager getCameraManager();

    void clearViewfinder();

    ScanCallback getScanCallback();

    void setScanCallback(ScanCallback scanCallback);

    void setTorchEnabled(boolean enabled);

    void restartPreviewDelayed(long delayMillis);

    void setCornerColor(int color);

    void setScanHint(String hint);

    void setScanRect(Rect rect);

    void setCustomSlideDrawable(Drawable drawable);

    void setMaskColor(int color);

    void setCaptureTag(String tag);

    /** The scanner view's names for the same settings. */
    default void setSceneToken(String token) {
        setCaptureTag(token);
    }

    default void setSlideDrawable(Drawable drawable) {
        setCustomSlideDrawable(drawable);
    }

    default void restartScan(long delayMillis) {
        restartPreviewDelayed(delayMillis);
    }

    default void setTorch(boolean enabled) {
        setTorchEnabled(enabled);
    }

    default View getFinderView() {
        return getViewfinderView();
    }

    /** Told of each code read, with the preview frame it was read from. */
    interface ScanCallback {
        void onDecodeResult(RetailResult result, byte[] rawBuffer);
    }
}
