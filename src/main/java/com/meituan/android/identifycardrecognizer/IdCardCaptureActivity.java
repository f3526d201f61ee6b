package com.meituan.android.identifycardrecognizer;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;

import com.meituan.android.common.aidata.jsengine.jsexecutor.ParamsWrapper;
import com.meituan.android.ocr.PayBaseCameraFragment;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.v.android.R;

/**
 * ID card capture screen: the card photo camera (PayBaseCameraFragment) takes the photo, which
 * goes back as OcrCaptureActivity.EXTRA_IMAGE_PATH (the OCR engine is not part of this build). A
 * device without a camera is told so, and the screen closes with RESULT_CANCELED once the user
 * confirms.
 */
public class IdCardCaptureActivity extends PayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Camera.getNumberOfCameras() == 0) {
            new BasePayDialog.Builder(this)
                    .setMessage(getString(R.string.identifycard_recognizer_camera_unavailable))
                    .setPrimaryButton(getString(R.string.identifycard_recognizer_ok), ParamsWrapper.wrapActivity(this))
                    .build().show();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PayBaseCameraFragment()).commit();
        }
    }

    public static void onDialogButtonClicked(IdCardCaptureActivity activity) {
        activity.handleDialogButtonClick();
    }

    public void handleDialogButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
