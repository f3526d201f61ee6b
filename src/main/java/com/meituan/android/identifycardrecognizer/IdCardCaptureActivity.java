package com.meituan.android.identifycardrecognizer;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.android.common.aidata.jsengine.jsexecutor.ParamsWrapper;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.v.android.R;

/**
 * ID card capture screen. The camera/OCR engine is not part of this build: the screen says so
 * and closes with RESULT_CANCELED once the user confirms.
 */
public class IdCardCaptureActivity extends PayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BasePayDialog.Builder(this)
                .setMessage(getString(R.string.identifycard_recognizer_camera_unavailable))
                .setPrimaryButton(getString(R.string.identifycard_recognizer_ok), ParamsWrapper.wrapActivity(this))
                .build().show();
    }

    public static void onDialogButtonClicked(IdCardCaptureActivity activity) {
        activity.handleDialogButtonClick();
    }

    public void handleDialogButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
