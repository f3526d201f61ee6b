/*
 * Adapts the face-ID verify dialog's listener to a face authentication callback: when the dialog
 * calls verify(), the stored callback is handed to runSucceededCallback.
 */
package com.meituan.android.pay.process.ntv.pay;

import com.meituan.android.pay.widget.dialog.FaceIdVerifyDialog;

/**
 * 人脸校验弹窗回调，转交给 FaceAuthenticationCallback
 */
public final class FaceAuthCallback implements FaceIdVerifyDialog.OnVerifyListener {

    public final VerifyFaceId.FaceAuthenticationCallback callback;

    public FaceAuthCallback(VerifyFaceId.FaceAuthenticationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void verify() {
        VerifyFaceId.FaceAuthenticationCallback.runSucceededCallback(callback);
    }
}
