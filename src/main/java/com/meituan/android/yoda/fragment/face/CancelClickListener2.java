/*
 * Cancel-button handler: it turns off shouldCancel, stops the timer and the running flag, finishes
 * verification, then reports the cancel stage with the params given at construction.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.widget.tool.CameraReport;

import java.util.HashMap;

public final class CancelClickListener2 implements View.OnClickListener {
    public final FaceVerifyFragment fragment;
    public final HashMap params;

    public CancelClickListener2(FaceVerifyFragment fragment, HashMap params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Set before finishVerify runs, so the flag is already false during and after the finish.
        this.fragment.shouldCancel = false;
        this.fragment.timer.cancel();
        this.fragment.isRunning = false;
        this.fragment.finishVerify();
        CameraReport.report(4, CameraReport.FACE_VERIFY_STAGE.FACE_BUTTON_CANCEL, this.params);
    }
}
