/*
 * Button handler that stops the timer, clears the running flag and calls finishVerify; unlike the
 * cancel handler, it neither touches shouldCancel nor sends a report.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class VerifyClickListener implements View.OnClickListener {
    public final FaceVerifyFragment fragment;

    public VerifyClickListener(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.timer.cancel();
        this.fragment.isRunning = false;
        this.fragment.finishVerify();
    }
}
