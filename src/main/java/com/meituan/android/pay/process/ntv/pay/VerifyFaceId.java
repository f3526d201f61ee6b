/*
 * Runs face recognition for a payment step and reports 0 for success or 1 for failure to a
 * FaceIdVerifyCallback. doAuthenticate fails at once if the helper says authentication is
 * unavailable; otherwise it starts recognition under a fresh cancellation signal and shows the
 * dialog. Recognizer events go to the inner callback, which closes the dialog on failure or passes
 * itself to the dialog's own verify step on success. doCancel stops the latest attempt.
 */
package com.meituan.android.pay.process.ntv.pay;

import android.app.Activity;
import android.os.CancellationSignal;

import androidx.annotation.Keep;

import com.hihonor.android.security.identity.FaceRecognition;
import com.meituan.android.pay.process.FaceIdVerifyCallback;
import com.meituan.android.pay.widget.dialog.FaceIdVerifyDialog;
import com.meituan.android.paycommon.lib.utils.FaceIdUtil;

@Keep
public class VerifyFaceId {

    private static final String TAG = "VerifyFaceId";

    /**
     * 生物识别 成功/失败
     */
    private static final int VERIFY_OK = 0;
    private static final int VERIFY_FAIL = 1;

    // 生物识别 创建对象
    private FaceRecognition mFaceRecognition;

    private FaceIdUtil mFaceIdUtil;

    private FaceIdVerifyDialog mFaceIdVerifyDialog;

    /**
     * Stays null until the first attempt that gets past the availability check, and is replaced by
     * each later one.
     */
    private CancellationSignal mCancellationSignal;

    @Keep
    public class FaceAuthenticationCallback extends FaceRecognition.AuthenticationCallback {

        private FaceIdVerifyCallback faceIdCallback;

        public FaceAuthenticationCallback(FaceIdVerifyCallback callback) {
            this.faceIdCallback = callback;
        }

        /**
         * A recognizer error is handled like a failed match, and its code and text are dropped.
         */
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (mFaceIdVerifyDialog != null) {
                mFaceIdVerifyDialog.dismissDialog();
                if (faceIdCallback != null) {
                    faceIdCallback.onFaceIdVerifyResult(VERIFY_FAIL);
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            // nothing
        }

        @Override
        public void onAuthenticationFailed() {
            if (mFaceIdVerifyDialog != null) {
                mFaceIdVerifyDialog.dismissDialog();
                if (faceIdCallback != null) {
                    faceIdCallback.onFaceIdVerifyResult(VERIFY_FAIL);
                }
            }
        }

        /**
         * Success is not reported here; VERIFY_OK is sent only through notifyFaceIdSucceeded,
         * which is reached via runSucceededCallback.
         */
        @Override
        public void onAuthenticationSucceeded() {
            if (mFaceIdVerifyDialog != null) {
                mFaceIdVerifyDialog.startVerify(new FaceAuthCallback(this));
            }
        }

        private void notifyFaceIdSucceeded() {
            if (faceIdCallback != null) {
                faceIdCallback.onFaceIdVerifyResult(VERIFY_OK);
            }
        }

        public static void runSucceededCallback(FaceAuthenticationCallback callback) {
            callback.notifyFaceIdSucceeded();
        }
    }

    public VerifyFaceId(Activity activity) {
        mFaceIdUtil = new FaceIdUtil(activity);
        mFaceRecognition = mFaceIdUtil.getFaceRecognition();
        mFaceIdVerifyDialog = new FaceIdVerifyDialog(activity);
    }

    /**
     * 生物识别
     */
    public void doAuthenticate(FaceIdVerifyCallback callback) {
        if (!mFaceIdUtil.canDoAuthenticate()) {
            if (callback != null) {
                callback.onFaceIdVerifyResult(VERIFY_FAIL);
            }
            return;
        }

        // Each attempt gets a new signal, so an earlier attempt's cancelled signal cannot block
        // this one.
        mCancellationSignal = new CancellationSignal();
        mFaceRecognition.authenticate(mCancellationSignal, new FaceAuthenticationCallback(callback));
        mFaceIdVerifyDialog.show();
    }

    /**
     * 取消生物识别
     */
    public void doCancel() {

        if (mCancellationSignal == null) {
            return;
        }

        // Skips a second cancel of an attempt that has already been cancelled.
        if (mCancellationSignal.isCanceled()) {
            return;
        }

        mCancellationSignal.cancel();
    }
}
