package com.meituan.android.yoda.fragment.face;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.bean.UploadInfo;
import com.meituan.android.yoda.fragment.YodaDialogFragment;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.meituan.android.yoda.widget.tool.CameraReport;
import com.meituan.android.yoda.widget.view.CommonDialog;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * The face detection step of a face verification: it runs the camera session, uploads the image
 * it captured, and shows the dialogs of a timeout, a failed upload or a failed launch. The page
 * that hosts it hears the outcome through its verify listener.
 */
public class FaceSubFragment2 extends Fragment {

    /** How many detections have started in this process. */
    public static int staticState;

    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_ERROR = 3;

    public final CommonDialog.Builder dialogBuilder = new CommonDialog.Builder();
    public boolean dialogShowing;
    public boolean backPressed;
    public boolean confirmPending;
    public YodaDialogFragment hostFragment;
    public String requestCode;
    public String action;
    public String cancelText = "取消";
    public final HashMap reportParams = new HashMap();
    public final HashMap customParams = new HashMap();
    public final HashMap statisticsParams = new HashMap();
    public View rootView;
    public TextView loadingView;
    public UploadInfo uploadInfo;
    public UploadInfo uploadConfig = new UploadInfo();
    public CameraManager cameraManager = new CameraManager();
    public final VerifyInfo verifyInfo = new VerifyInfo();
    public long startTime;
    public final int cancelResult = RESULT_CANCEL;
    public final int errorResult = RESULT_ERROR;

    /** The verification data the server handed to this step. */
    public static final class VerifyInfo {
        public String data;
    }

    /** The camera session's answers, as the dialogs it opens hand them on. */
    public static final class VerifyCallback {
        public final FaceSubFragment2 fragment;

        public VerifyCallback(FaceSubFragment2 fragment) {
            this.fragment = fragment;
        }

        /** The session could not start with the parameters given. */
        public void onParamError(String requestCode) {
            fragment.rootView.post(new ParamErrorRunnable(this, requestCode));
        }

        /** The session failed to launch: a dialog offers to launch it again. */
        public void onLaunchError(Error error) {
            FaceSubFragment2 f = fragment;
            if (f.getContext() == null) {
                return;
            }
            f.dialogShowing = true;
            f.dialogBuilder.init(f.getContext(), CommonDialog.MODE.CONFIRM)
                    .setMessage(error.message)
                    .setPositiveButton(YodaUtils.getString(R.string.yoda_face_verify_retry), new LaunchStatusErrorClickListener(this, error))
                    .setNegativeButton(f.cancelText, new ErrorCallbackClickListener(this, f.requestCode, error))
                    .show();
        }
    }

    public void setHost(YodaDialogFragment host, String requestCode, String action) {
        hostFragment = host;
        this.requestCode = requestCode;
        this.action = action;
        reportParams.put("requestCode", requestCode);
        reportParams.put("action", action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        loadingView = new TextView(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rootView = frame;
        return frame;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (requestCode == null) {
            new VerifyCallback(this).onParamError(null);
            return;
        }
        retryDetect();
    }

    /** Starts a new detection: the camera preview restarts and the clock starts again. */
    public void retryDetect() {
        resetState();
        staticState++;
        startTime = System.currentTimeMillis();
        cameraManager.startPreview(1);
        YodaLogger.log("FaceSubFrag2", "retryDetect, requestCode = " + requestCode);
    }

    /** Stops the preview and hides the loading text. */
    public void resetState() {
        cameraManager.stopPreview();
        confirmPending = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading(String message) {
        if (loadingView != null) {
            loadingView.setText(message);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void reportResult(int result) {
        reportParams.put("result", result);
        CameraReport.reportFaceVerifyStage(result, cameraManager.getFaceVerifyStage(), reportParams);
    }

    /** The user gave up after a failed upload: the verification is cancelled. */
    public void onUploadFailCancel() {
        reportResult(cancelResult);
        if (hostFragment != null && hostFragment.verifyListener != null) {
            hostFragment.verifyListener.onCancel(requestCode);
        }
    }

    /** Detection ran out of time: a dialog offers to try again or to cancel. */
    public static void showTimeoutDialog(FaceSubFragment2 fragment, String title, boolean retry) {
        if (fragment.getContext() == null) {
            return;
        }
        fragment.resetState();
        fragment.dialogShowing = true;
        CommonDialog.Builder builder = fragment.dialogBuilder.init(fragment.getContext(),
                retry ? CommonDialog.MODE.CONFIRM : CommonDialog.MODE.ALERT).setTitle(title);
        if (retry) {
            builder.setPositiveButton(YodaUtils.getString(R.string.yoda_face_verify_retry), new FaceDetRetryClickListener(new VerifyCallback(fragment)))
                    .setNegativeButton(fragment.cancelText, new CancelClickListener(fragment));
        } else {
            builder.setPositiveButton(fragment.cancelText, new CancelClickListener(fragment));
        }
        builder.show();
    }

    /** Launches the camera session again after it failed to start. */
    public static void retryLaunch(FaceSubFragment2 fragment) {
        fragment.cameraManager = new CameraManager();
        fragment.retryDetect();
    }
}
