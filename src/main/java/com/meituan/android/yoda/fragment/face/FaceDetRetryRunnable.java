/*
 * Posted by FaceDetRetryClickListener: it logs the retry, closes the dialog, clears dialogShowing
 * and restarts detection through retryDetect on the VerifyCallback's fragment.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.monitor.log.YodaLogger;

public final class FaceDetRetryRunnable implements Runnable {
    public final FaceSubFragment2.VerifyCallback owner;

    public FaceDetRetryRunnable(FaceSubFragment2.VerifyCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FaceSubFragment2.VerifyCallback callback = this.owner;
        YodaLogger.log("FaceSubFrag2", "faceDet so config onError, click retry button.");
        callback.fragment.dialogBuilder.dismiss();
        FaceSubFragment2 fragment = callback.fragment;
        // Cleared before retryDetect, so the fragment sees no open dialog when detection restarts.
        fragment.dialogShowing = false;
        fragment.retryDetect();
    }
}
