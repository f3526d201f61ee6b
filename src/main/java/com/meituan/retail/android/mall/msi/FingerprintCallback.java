/*
 * Relays the result of the cross-process fingerprint call to the MSI API caller, holding the
 * caller's ApiCallback only weakly. Success goes to the callback itself, while failure is reported
 * through the ApiContext; both are skipped once the callback has been collected.
 */
package com.meituan.retail.android.mall.msi;

import com.meituan.msi.addapter.fingerprint.FingerprintResult;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.LegacyError;
import com.meituan.msi.api.ipc.IpcCallback;
import com.meituan.msi.bean.ApiContext;

import java.lang.ref.WeakReference;

public final class FingerprintCallback implements IpcCallback<FingerprintResult> {
    public final WeakReference<ApiCallback<FingerprintResult>> callbackRef;
    public final ApiContext apiContext;

    /**
     * The reference is raw, so its element type is not checked here; GetRiskControlFingerprint
     * passes one wrapping an ApiCallback<FingerprintResult>.
     */
    public FingerprintCallback(WeakReference callbackReference, ApiContext apiContext) {
        this.callbackRef = callbackReference;
        this.apiContext = apiContext;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(FingerprintResult fingerprintResult) {
        ApiCallback<FingerprintResult> callback = callbackRef.get();
        if (callback != null) {
            callback.onSuccess(fingerprintResult);
        }
    }

    @Override
    public void onFail(String error) {
        // The callback is fetched only to check that the caller is still alive; the failure itself
        // is reported through apiContext.
        ApiCallback<FingerprintResult> callback = callbackRef.get();
        if (callback != null) {
            // The error string from the IPC layer becomes the report's message, with status 500
            // and LegacyError(2, 20002).
            apiContext.reportDeprecatedError(500, error, new LegacyError(2, 20002));
        }
    }

    @Override
    public Class<FingerprintResult> getResultClass() {
        return FingerprintResult.class;
    }
}
