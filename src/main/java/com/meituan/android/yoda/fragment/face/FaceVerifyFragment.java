package com.meituan.android.yoda.fragment.face;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.yoda.fragment.YodaDialogFragment;
import com.meituan.android.yoda.model.YodaModel;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.meituan.android.yoda.widget.view.CommonDialog;
import com.meituan.retail.v.android.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The face verification page: the detection step with a time limit, the page that hosts it, and
 * the error dialog that offers to try again or to leave.
 */
public class FaceVerifyFragment extends FaceSubFragment2 {

    /** How long one detection may run. */
    public static final long DETECT_TIMEOUT_MS = 20000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public YodaDialogFragment fragment;
    public CountDownTimer timer;
    public boolean isRunning;
    public boolean shouldCancel = true;
    public boolean isHostFragment;
    public boolean destroyed;
    public String lastRequestCode;
    public JSONObject faqJson;
    /** The camera session, as the upload timeout reads it. */
    public CameraManager requestData = cameraManager;

    public FaceVerifyFragment() {
        timer = new CountDownTimer(DETECT_TIMEOUT_MS, DETECT_TIMEOUT_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isRunning = false;
                new FaceDetectTimeoutTask(FaceVerifyFragment.this).work();
            }
        };
    }

    @Override
    public void setHost(YodaDialogFragment host, String requestCode, String action) {
        super.setHost(host, requestCode, action);
        fragment = host;
        lastRequestCode = requestCode;
    }

    @Override
    public void retryDetect() {
        super.retryDetect();
        requestData = cameraManager;
        timer.cancel();
        timer.start();
        isRunning = true;
    }

    /** Runs the verification steps the server listed, under the action given. */
    public void verifyWithModels(YodaModel[] models, String action, HashMap params) {
        this.action = action;
        if (params != null) {
            reportParams.putAll(params);
        }
        if (models != null && models.length > 0) {
            verifyInfo.data = models[0].data;
        }
        retryDetect();
    }

    /** Starts the detection again from the beginning. */
    public void restartVerify() {
        clearState();
        retryDetect();
    }

    /** Stops the clock, the camera and any dialog. */
    public void clearState() {
        timer.cancel();
        isRunning = false;
        resetState();
        dialogBuilder.dismiss();
        dialogShowing = false;
    }

    /** The user left: the verification is cancelled and its page closed. */
    public void finishVerify() {
        clearState();
        reportResult(cancelResult);
        if (fragment != null) {
            fragment.handleBack();
        }
    }

    /** Leaves the verification that was started under this request code. */
    public void exitVerify(String requestCode) {
        clearState();
        if (requestCode != null && requestCode.equals(lastRequestCode)) {
            lastRequestCode = null;
        }
        if (getActivity() != null && isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** A failed step: retry starts the detection again, the other button leaves. */
    public static void showErrorDialog(FaceVerifyFragment fragment, String message, boolean retryOnly) {
        if (fragment.getContext() == null) {
            return;
        }
        fragment.clearState();
        fragment.dialogShowing = true;
        CommonDialog.Builder builder = fragment.dialogBuilder.init(fragment.getContext(),
                retryOnly ? CommonDialog.MODE.ALERT : CommonDialog.MODE.CONFIRM)
                .setMessage(message)
                .setPositiveButton(YodaUtils.getString(R.string.yoda_face_verify_retry), new PostClickListener(fragment));
        if (!retryOnly) {
            builder.setNegativeButton(fragment.cancelText, new ReportClickListener(fragment, fragment.reportParams));
        }
        builder.show();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        clearState();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
