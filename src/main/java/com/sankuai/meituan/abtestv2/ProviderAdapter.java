/*
 * Adapts one wrapped object to three callback interfaces, and each interface method casts that
 * object to the type it needs. The shared singleton wraps a new Gson and serves getGson.
 * fromFingerprint wraps a FingerprintContext for get(), and fromIdCardActivity wraps an
 * IdCardCaptureActivity for onClickButton. Calling a method whose cast does not match the wrapped
 * object throws ClassCastException.
 */
package com.sankuai.meituan.abtestv2;

import android.app.Dialog;

import com.google.gson.Gson;
import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.identifycardrecognizer.IdCardCaptureActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.msi.provider.ProviderMarker;
import com.sankuai.meituan.fingerprint.FingerprintContext;

public final class ProviderAdapter implements ValueSupplier, BasePayDialog.OnButtonClickListener, ProviderMarker {
    /**
     * Created lazily by getInstance with double-checked locking; its target is always a Gson.
     */
    public static volatile ProviderAdapter instance;
    // Holds a Gson, a FingerprintContext or an IdCardCaptureActivity depending on how it was created
    public final Object target;

    public ProviderAdapter(Object o) {
        this.target = o;
    }

    public static ProviderAdapter getInstance() {
        if (ProviderAdapter.instance == null) {
            synchronized (ProviderAdapter.class) {
                if (ProviderAdapter.instance == null) {
                    ProviderAdapter.instance = new ProviderAdapter();
                }
            }
        }
        return ProviderAdapter.instance;
    }

    public ProviderAdapter() {
        this.target = new Gson();
    }

    public static ValueSupplier fromFingerprint(final FingerprintContext fingerprintContext) {
        return new ProviderAdapter(fingerprintContext);
    }

    public static BasePayDialog.OnButtonClickListener fromIdCardActivity(final IdCardCaptureActivity idCardCaptureActivity) {
        return new ProviderAdapter(idCardCaptureActivity);
    }

    public final Gson getGson() {
        return (Gson)this.target;
    }

    @Override
    public final Object get() {
        // Valid only on adapters built around a FingerprintContext, such as those from
        // fromFingerprint.
        return FingerprintConfig2.getFingerprintValue((FingerprintContext)this.target);
    }

    @Override
    public final void onClickButton(final Dialog dialog) {
        // The dialog argument is not passed on; only the wrapped activity reaches the handler.
        IdCardCaptureActivity.onDialogButtonClicked((IdCardCaptureActivity) this.target);
    }
}
