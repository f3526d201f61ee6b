package com.meituan.android.edfu.mbar.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.meituan.android.edfu.mbar.camera.decode.impl.CameraState;
import com.meituan.android.edfu.mbar.util.ScanConfig;
import com.meituan.android.edfu.mbar.util.ScanResult2;

/**
 * Stand-in for the mbar scanner's camera scan view (a camera device, not rebuilt here). It keeps
 * its config and the camera, scan and torch states it is set to and reports torch changes; with no
 * camera behind it no frame comes, so nothing is scanned.
 */
public class BaseScanView extends FrameLayout {

    /** Hears what the scan view reads and its camera's light and torch changes. */
    public interface OnHandleScanResultListener {
        void onScanResult(ScanResult2 result);

        void onLightChanged(CameraState cameraState);

        void onTorchChanged(CameraState cameraState);
    }

    public OnHandleScanResultListener listener;
    public ScanConfig config;
    public boolean cameraStarted;
    public boolean scanPaused;
    public boolean torchOn;

    public BaseScanView(Context context) {
        super(context);
    }

    public void setOnHandleScanResult(OnHandleScanResultListener listener) {
        this.listener = listener;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }

    public void startCamera() {
        cameraStarted = true;
        scanPaused = false;
    }

    public void stopCamera() {
        cameraStarted = false;
        torchOn = false;
    }

    public void resumeScan() {
        scanPaused = false;
    }

    public void release() {
        stopCamera();
        listener = null;
    }

    /** Turns the torch over; true when it is on now. */
    public boolean switchTorch() {
        torchOn = !torchOn;
        if (listener != null) {
            listener.onTorchChanged(new CameraState(torchOn, true));
        }
        return torchOn;
    }
}
