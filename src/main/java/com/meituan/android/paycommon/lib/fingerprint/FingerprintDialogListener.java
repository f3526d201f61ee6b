/*
 * Links the dialog's fingerprint action to its VerifyFingerprintActivity, so that choosing that
 * action starts fingerprint verification again.
 */
package com.meituan.android.paycommon.lib.fingerprint;

import com.meituan.android.paycommon.lib.widgets.CommonDialog;

/**
 * 指纹弹窗的回调
 */
public final class FingerprintDialogListener extends CommonDialog.Callback {
    public final VerifyFingerprintActivity activity;

    public FingerprintDialogListener(VerifyFingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFingerprintAction() {
        this.activity.startFingerprintVerify();
    }
}
