/*
 * Retry action after a verify error: it logs the click, closes the dialog, clears dialogShowing,
 * stops the camera preview and restarts detection.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.monitor.log.YodaLogger;

public final class VerifyErrorRetryRunnable implements Runnable {
    public final FaceSubFragment2 fragment;

    public VerifyErrorRetryRunnable(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FaceSubFragment2 fragment = this.fragment;
        int i = FaceSubFragment2.staticState;
        YodaLogger.log("FaceSubFrag2", "verify.onError, click retry button.");
        fragment.dialogBuilder.dismiss();
        fragment.dialogShowing = false;
        // The preview is stopped before retryDetect; cameraManager is used here without a null
        // check.
        fragment.cameraManager.stopPreview();
        fragment.retryDetect();
    }
}
