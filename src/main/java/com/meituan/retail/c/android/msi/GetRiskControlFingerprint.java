/*
 * Supplies the risk-control fingerprint to MSI by sending FingerprintHandler through IpcInvoker to
 * the target given by IpcHelper. fetchFingerprint holds the API callback only weakly inside an
 * IpcCallback wrapper. The handler's fetchResult reads the fingerprint from FingerprintSingleton
 * and returns it in an IpcResult. The reply comes back through the wrapper's onSuccess or onFail,
 * which forward it only while the callback is still reachable.
 */
package com.meituan.retail.c.android.msi;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.FingerprintSingleton;
import com.meituan.msi.addapter.fingerprint.FingerprintResult;
import com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ipc.IpcCallback;
import com.meituan.msi.api.ipc.IpcHandler;
import com.meituan.msi.api.ipc.IpcInvoker;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.IpcResult;
import com.meituan.msi.util.ipc.IpcHelper;

import java.lang.ref.WeakReference;

public class GetRiskControlFingerprint extends IGetRiskControlFingerprint {
    /**
     * Takes no input: createParam returns the shared EmptyParam instance, and fetchResult ignores
     * its argument.
     */
    public static class FingerprintHandler implements IpcHandler<EmptyParam> {

        @Override
        public IpcResult fetchResult(EmptyParam param) {
            IpcResult<FingerprintResult> msiResponse = new IpcResult<>();
            FingerprintConfig2 fingerprintManager = FingerprintSingleton.getInstance();
            FingerprintResult result = new FingerprintResult();
            // With no singleton, the reply still carries a FingerprintResult whose fingerprint
            // field is never assigned, together with the error flag and a message.
            if (fingerprintManager == null) {
                msiResponse.setError(true);
                msiResponse.setMessage("fingerprintManager is null");
                msiResponse.setData(result);
            } else {
                result.fingerprint = fingerprintManager.getFingerprint();
                msiResponse.setData(result);
            }
            return msiResponse;
        }

        @Override
        public EmptyParam createParam() {
            return EmptyParam.INSTANCE;
        }
    }

    @Override
    public void fetchFingerprint(ApiContext param, final ApiCallback<FingerprintResult> callback) {
        FingerprintHandler handler = new FingerprintHandler();
        // The weak reference keeps the pending IPC call from holding the caller's callback alive.
        // If the callback has been collected before the reply arrives, the reply is dropped
        // silently.
        final WeakReference<ApiCallback<FingerprintResult>> callbackRef = new WeakReference<>(callback);
        IpcCallback<FingerprintResult> callbackWrapper = new IpcCallback<FingerprintResult>() {
            @Override
            public void onSuccess(FingerprintResult response) {

                ApiCallback<FingerprintResult> callback = callbackRef.get();

                if (callback != null) {
                    callback.onSuccess(response);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                ApiCallback<FingerprintResult> callback = callbackRef.get();

                if (callback != null) {
                    // Failure goes to the ApiContext, not to the callback. The callback reference
                    // only decides whether anything is reported. The IPC code and message are
                    // passed on with ApiError(2, 20002).
                    param.onError(code, msg, new ApiError(2, 20002));
                }
            }

            @Override
            public Class<FingerprintResult> getResultClass() {
                // Declares FingerprintResult as the type expected for the onSuccess reply.
                return FingerprintResult.class;
            }
        };
        IpcInvoker.invoke(IpcHelper.getTarget(), handler, callbackWrapper);
    }
}
