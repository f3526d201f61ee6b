/*
 * Receives the IPC outcome of the fingerprint lookup and routes it to the API caller, choosing
 * between a strong and a weak reference to the same ApiCallback according to switchEnabled.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ipc.IpcCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.log.MsiLogger;

import java.lang.ref.WeakReference;

public final class RiskControlFingerprintCallback implements IpcCallback<FingerprintResult> {
    /**
     * Weak handle to the caller's callback. get() returns null once the callback has been
     * collected, and then nothing is delivered unless the switch path applies.
     */
    public final WeakReference weakCallback;
    public final ApiCallback originalCallback;
    public final boolean switchEnabled;
    public final com.meituan.msi.bean.ApiContext apiContext;

    public RiskControlFingerprintCallback(final WeakReference weakCallback, final ApiCallback apiCallback, final boolean switchEnabled, com.meituan.msi.bean.ApiContext apiCxt) {
        this.weakCallback = weakCallback;
        this.originalCallback = apiCallback;
        this.switchEnabled = switchEnabled;
        this.apiContext = apiCxt;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(final FingerprintResult fingerprint) {
        final ApiCallback apiCallback = (ApiCallback)this.weakCallback.get();
        MsiLogger.debug("getRiskControlFingerprint onSuccess weak callback is " + ((apiCallback == null) ? "null" : "not null") + "  original callback is " + ((this.originalCallback == null) ? "null " : "not null") + " switch is " + this.switchEnabled);
        // 开关打开时优先使用原始回调
        if (this.switchEnabled && this.originalCallback != null) {
            this.originalCallback.onSuccess(fingerprint);
            return;
        }
        // Reached when the switch is off or no strong callback was given. If the weak callback has
        // been collected, the result is dropped and only the debug log records it.
        if (apiCallback != null) {
            apiCallback.onSuccess(fingerprint);
        }
    }

    @Override
    public final void onFail(final String s) {
        final ApiCallback apiCallback = (ApiCallback)this.weakCallback.get();
        MsiLogger.debug("getRiskControlFingerprint onFail callback is " + ((apiCallback == null) ? "null" : "not null") + "  original callback is " + ((this.originalCallback == null) ? "null " : "not null") + " switch is " + this.switchEnabled);
        // Failures never reach the callback object itself. Both branches report the same legacy
        // error through apiContext: code 500, the IPC message, and client error 20002. The
        // callback references only decide whether that report happens. With the switch off and the
        // weak callback collected, nothing is reported.
        if (this.switchEnabled && this.originalCallback != null) {
            this.apiContext.<FingerprintResult>reportLegacyError(500, s, ApiError.clientError(20002));
            return;
        }
        if (apiCallback != null) {
            this.apiContext.<FingerprintResult>reportLegacyError(500, s, ApiError.clientError(20002));
        }
    }

    @Override
    public Class<FingerprintResult> getResultClass() {
        return FingerprintResult.class;
    }
}
