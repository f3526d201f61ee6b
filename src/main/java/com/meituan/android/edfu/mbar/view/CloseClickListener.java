/*
 * Click handler that closes the activity's camera view, when one exists, and then finishes the
 * activity.
 */
package com.meituan.android.edfu.mbar.view;

import android.view.View;

import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

public final class CloseClickListener implements View.OnClickListener {
    public final QRScanActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EdfuCameraView edfuCameraView = this.activity.cameraView;
        // The null check skips only the camera step, so finish still runs when cameraView is null.
        if (edfuCameraView != null) {
            edfuCameraView.closeCamera();
        }
        this.activity.finish();
    }

    public CloseClickListener(QRScanActivity qRScanActivity) {
        this.activity = qRScanActivity;
    }
}
