/*
 * Adapts one stored owner either into a constant-value supplier, when it is a FingerprintContext,
 * or into a negative-button listener, when it is an OcrCaptureActivity. The owner is final, so
 * each instance serves one role for its lifetime.
 */
package com.meituan.android.common.fingerprint;

import android.app.Dialog;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.identifycardrecognizer.OcrCaptureActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.sankuai.meituan.fingerprint.FingerprintContext;

import java.util.Objects;

public final class WatermarkHolder implements ValueSupplier, BasePayDialog.OnButtonClickListener {
    public final Object owner;

    public WatermarkHolder(Object paramObject) {
        this.owner = paramObject;
    }

    public static BasePayDialog.OnButtonClickListener create(OcrCaptureActivity paramOcrCaptureActivity) {
        return new WatermarkHolder(paramOcrCaptureActivity);
    }

    @Override
    public final Object get() {
        // Fails only on a null owner or a failed cast, and otherwise always returns "DP".
        Objects.requireNonNull((FingerprintContext) this.owner);
        return "DP";
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        // Forwards both the activity and the clicked dialog.
        OcrCaptureActivity.handleNegativeClick((OcrCaptureActivity) this.owner, dialog);
    }
}
