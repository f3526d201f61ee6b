package com.meituan.passport.yoda;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.SmsRequest;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.utils.PassportApi;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import rx.Observable;

/**
 * Runs the SMS verification of a passport request through Yoda: the request code the server
 * handed out is confirmed on the verification pages, and the response code they give back goes
 * to the request's callback as an SmsVerifyResult.
 */
public final class YodaManager {

    /** Kind of a task: sending a code (to bind or log in with it). */
    public static final int TYPE_SEND_CODE = 1;
    /** Kind of a task: logging in with a verified code. */
    public static final int TYPE_LOGIN = 2;

    private YodaManager() {
    }

    /** Hears how a verification ended. */
    public interface YodaCallback {
        void onSmsResult(SmsResult result);

        /** Answers true when the error was handled. */
        boolean handleError(ApiException e);
    }

    /** A verification over the request's number, not started yet. */
    public static YodaTask create(FragmentActivity activity, SmsRequest request, int type) {
        return new YodaTask(activity, request, type);
    }

    public static final class YodaTask implements YodaResponseListener {
        private final WeakReference<FragmentActivity> activityRef;
        private final SmsRequest request;
        public final int type;
        private YodaCallback callback;
        @StringRes
        public int loadingText;

        YodaTask(FragmentActivity activity, SmsRequest request, int type) {
            this.activityRef = new WeakReference<>(activity);
            this.request = request;
            this.type = type;
        }

        public void setCallback(YodaCallback callback) {
            this.callback = callback;
        }

        /** The text shown while the login that follows the verification runs. */
        public void setLoadingText(@StringRes int loadingText) {
            this.loadingText = loadingText;
        }

        /** Verifies under the request code the request holds. */
        public void start() {
            start(request != null && request.requestCode != null ? request.requestCode.getValue() : null);
        }

        /** Verifies under this request code; nothing starts without an activity or a code. */
        public void start(String requestCode) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || requestCode == null || requestCode.isEmpty()) {
                return;
            }
            YodaConfirm.getInstance(activity, this).startConfirm(requestCode);
        }

        @Override
        public void onYodaResponse(String requestCode, String responseCode) {
            if (callback == null) {
                return;
            }
            SmsVerifyResult result = new SmsVerifyResult();
            result.requestCode = requestCode;
            result.responseCode = responseCode;
            result.action = request != null ? request.action : 0;
            callback.onSmsResult(result);
        }

        /**
         * After the verification, the code request over the given params with the fingerprint
         * and uuid pair (a Func2 arm, as SmsCodeTask sends it).
         */
        public static Observable handleResult(YodaTask task, Map params, String fingerprint, String uuid) {
            Objects.requireNonNull(task);
            return PassportApi.getLoginApi().bindMobileLoginCode(params, fingerprint, uuid);
        }

        /** A failed request of the verification goes to the task's callback; true when it took it. */
        public static boolean onApiError(YodaTask task, ApiException e) {
            return task.callback != null && task.callback.handleError(e);
        }

        /** The user left the verification: the page stays as it is. */
        @Override
        public void onCancel(String requestCode) {
        }

        @Override
        public void onError(String requestCode, Error error) {
            if (callback != null) {
                callback.handleError(new ApiException(error != null ? error.message : null,
                        error != null ? error.code : -999, "yoda"));
            }
        }
    }
}
