package com.meituan.android.edfu.mbar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.edfu.mbar.util.MbarLogger;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.v.android.R;

/**
 * The code scanning screen: the camera preview under the scan frame, whose frames are decoded
 * until a code is read; the code goes back to the caller under "result". The camera opens once the
 * camera permission is granted. The action button pauses or resumes scanning.
 */
public class QRScanActivity extends Activity {
    public static final String PRIVACY_TOKEN = "cv-test";

    public EdfuCameraSurface cameraView;
    public FrameDecoder decoder;
    public volatile boolean scanPaused;
    public volatile boolean firstFrame = true;
    public boolean permissionPending;
    public boolean permissionPrompted;
    public long permissionRequestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbar_activity_scan);
        cameraView = findViewById(R.id.mbar_camera_view);
        cameraView.init();
        decoder = new FrameDecoder(this);
        cameraView.setCameraDataCallback(new PreviewFrameListener(this));
        findViewById(R.id.mbar_close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.mbar_action).setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionPending) {
            return;
        }
        int result = Privacy.createPermissionGuard().checkPermission(this, "Camera", PRIVACY_TOKEN);
        if (result > 0) {
            cameraView.openCamera();
            return;
        }
        permissionPending = true;
        // -4: the user has already been asked and turned it down for good.
        permissionPrompted = result != -4;
        permissionRequestTime = System.currentTimeMillis();
        Privacy.createPermissionGuard().requestPermission(this, "Camera", PRIVACY_TOKEN, new PermissionResultListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decoder.release();
        cameraView.release();
    }

    /** The action button: pauses scanning, or resumes it. */
    public void onActionClick() {
        scanPaused = !scanPaused;
    }

    /** A code was read: it goes back to the caller and the screen closes. */
    public void onScanResult(String result) {
        if (isFinishing()) {
            return;
        }
        MbarLogger.getInstance().log("scan", "result read");
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
