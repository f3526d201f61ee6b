/*
 * Supplies a risk-control fingerprint to an MSI API call by running a FingerprintProvider through
 * CrossProcessCaller and passing a FingerprintCallback to relay the outcome. fetchFingerprint only
 * starts the call and returns; the answer arrives later through the callback. The provider reads
 * FingerprintSingleton and returns a response that carries a FingerprintResult on both branches,
 * marking it as error and degraded when no fingerprint config is available.
 */
package com.meituan.retail.android.mall.msi;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.FingerprintSingleton;
import com.meituan.msi.addapter.fingerprint.FingerprintResult;
import com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ipc.CrossProcessCaller;
import com.meituan.msi.api.ipc.IpcInvocation;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.IpcResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.lang.ref.WeakReference;

public class GetRiskControlFingerprint extends IGetRiskControlFingerprint {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void fetchFingerprint(ApiContext apiContext, ApiCallback<FingerprintResult> apiCallback) {
        Object[] args = {apiContext, apiCallback};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // When PatchProxy reports support for this call, it is dispatched through
        // changeQuickRedirect and none of the code below runs.
        if (PatchProxy.isSupport(args, this, redirect, 16299545)) {
            PatchProxy.accessDispatch(args, this, redirect, 16299545);
            return;
        }
        // fetch the fingerprint through an IPC call
        FingerprintProvider mFingerprintProvider = new FingerprintProvider();
        // The caller's callback is held weakly, so a result that arrives after it has been
        // collected is dropped without notice.
        WeakReference<ApiCallback<FingerprintResult>> evoCallbackWeakReference = new WeakReference(apiCallback);
        FingerprintCallback fingerprintCallback = new FingerprintCallback(evoCallbackWeakReference, apiContext);
        // The first argument comes from CustomerServiceUtils.getPendingValue() and is passed
        // through unchanged.
        CrossProcessCaller.invoke(CustomerServiceUtils.getPendingValue(), mFingerprintProvider, fingerprintCallback);
    }

    public static final class FingerprintProvider implements IpcInvocation<EmptyParam, FingerprintResult> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.meituan.msi.api.ipc.IpcInvocation
        public final EmptyParam createParam() {
            // The provider takes no input, so it returns the shared empty parameter instance.
            return EmptyParam.INSTANCE;
        }

        @Override // com.meituan.msi.api.ipc.IpcInvocation
        public final IpcResponse<FingerprintResult> handle(EmptyParam emptyParam) {
            Object[] args = {emptyParam};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (PatchProxy.isSupport(args, this, redirect, 2209207)) {
                return (IpcResponse) PatchProxy.accessDispatch(args, this, redirect, 2209207);
            }
            IpcResponse ipcResponse = new IpcResponse();
            FingerprintConfig2 fingerprintConfig = FingerprintSingleton.getInstance();
            FingerprintResult fingerprintResult = new FingerprintResult();
            // With no config the response still carries a non-null FingerprintResult whose
            // fingerprint field is left unset, and it is flagged both error and degraded.
            if (fingerprintConfig == null) {
                ipcResponse.markError();
                ipcResponse.markDegraded();
                ipcResponse.setData(fingerprintResult);
            } else {
                fingerprintResult.fingerprint = fingerprintConfig.getFingerprint();
                ipcResponse.setData(fingerprintResult);
            }
            return ipcResponse;
        }
    }
}
