package com.meituan.android.paybase.idcard;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.ocr.PayBaseCameraFragment;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.retrofit.PayBaseCallback;

/**
 * Base of the ID-card flow's capture pages: the card photo camera (PayBaseCameraFragment) under a
 * status frame, a footer image the page fills, and a flash switch. The photo goes to
 * onPhotoCaptured; the preview page it opens (request REQUEST_PREVIEW) hands the confirmed photos
 * back, which this page returns to its caller as EXTRA_IMAGE_PATHS.
 */
public abstract class OcrCaptureActivity extends PayBaseActivity implements View.OnClickListener, PayBaseCallback {
    public static final int REQUEST_PREVIEW = 1;

    protected FrameLayout statusFrameLayout;
    protected ImageView footerBar;
    protected View flashButton;
    protected boolean isFlashOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybase__ocr_activity_capture);
        statusFrameLayout = (FrameLayout) findViewById(R.id.status_frame);
        footerBar = (ImageView) findViewById(R.id.footer_bar);
        flashButton = findViewById(R.id.flash_switch);
        flashButton.setOnClickListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.camera_container, new PayBaseCameraFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.flash_switch) {
            return;
        }
        PayBaseCameraFragment fragment = (PayBaseCameraFragment) getSupportFragmentManager()
                .findFragmentById(R.id.camera_container);
        if (fragment == null || fragment.camera == null) {
            return;
        }
        Camera.Parameters parameters = fragment.camera.getParameters();
        parameters.setFlashMode(isFlashOpen ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        fragment.camera.setParameters(parameters);
        isFlashOpen = !isFlashOpen;
        onFlashStateChanged(isFlashOpen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(OcrCapturePreviewActivity.EXTRA_IMAGE_PATHS,
                    data.getStringArrayExtra(OcrCapturePreviewActivity.EXTRA_IMAGE_PATHS)));
            finish();
        }
    }

    public abstract void onFlashStateChanged(boolean isFlashOpen);

    /** The camera's photo, saved at imagePath. */
    public abstract void onPhotoCaptured(String imagePath);
}
