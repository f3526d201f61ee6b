/*
 * Button handler that stops the timer, clears the running flag and starts verification again
 * through restartVerify.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final FaceVerifyFragment fragment;

    public ResetClickListener(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Cancelled before restartVerify, so the old countdown is already stopped when the new
        // attempt begins.
        this.fragment.timer.cancel();
        this.fragment.isRunning = false;
        this.fragment.restartVerify();
    }
}
