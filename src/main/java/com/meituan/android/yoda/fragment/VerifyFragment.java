package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;

/**
 * A verification page that hosts the steps of one verification: it hands their success on after a
 * short pause, their errors as they come, and switches to another way of verifying on request.
 */
public abstract class VerifyFragment extends YodaDialogFragment {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Hands a step's success on to the listener. */
    public static final class DelayedSuccessTask implements Runnable {
        public final VerifyFragment fragment;
        public final String requestCode;
        public final String responseCode;

        public DelayedSuccessTask(VerifyFragment fragment, String requestCode, String responseCode) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            this.responseCode = responseCode;
        }

        @Override
        public void run() {
            if (fragment.verifyListener != null && !fragment.isFinishing()) {
                fragment.verifyListener.onSuccess(requestCode, responseCode);
            }
        }
    }

    public void dispatchError(String requestCode, Error error) {
        YodaLogger.log(logTag, "dispatchError, requestCode = " + requestCode + ", error = " + error);
        if (!handleError(requestCode, error, false)) {
            handleVerifyFailure(requestCode, error);
        }
    }

    public void handleListSwitch(String originRequestCode, int switchTo) {
        switchVerifyList(originRequestCode, switchTo, null);
    }

    /** Loads the verification again under this request code. */
    public void retryVerify(String requestCode) {
        this.requestCode = requestCode;
        Bundle args = getArguments();
        if (args != null) {
            args.putString("request_code", requestCode);
        }
        loadPageInfo(null, null);
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
