/*
 * Fetches the risk-control device fingerprint for an MSI API call by running an IPC handler
 * through CrossProcessCaller and delivering the outcome through RiskControlFingerprintCallback.
 * getRiskControlFingerprintMsi wraps the incoming context in an ApiContext with a ResponseCallback
 * and passes both to fetchFingerprint. fetchFingerprint reads a grayscale rollback flag and hands
 * it to the IPC callback, together with the callback and a weak reference to it. The flag decides
 * which of those two references receives the result.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.FingerprintSingleton;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ResponseCallback;
import com.meituan.msi.api.ipc.CrossProcessCaller;
import com.meituan.msi.api.ipc.IpcInvocation;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.IpcResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.util.GrayscaleManager;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.lang.ref.WeakReference;

/**
 * MSI风控指纹
 */
public class IGetRiskControlFingerprint implements IMSIFingerprint {

    /**
     * Reads the fingerprint from FingerprintSingleton and takes no input, so its parameter is
     * always the shared EmptyParam.INSTANCE.
     */
    public static final class FingerprintIpcHandler implements IpcInvocation<EmptyParam, FingerprintResult> {
        @Override
        public final IpcResponse<FingerprintResult> handle(EmptyParam requst) {
            IpcResponse<FingerprintResult> response = new IpcResponse<>();
            FingerprintConfig2 fingerprintConfig = FingerprintSingleton.getInstance();
            FingerprintResult result = new FingerprintResult();
            // Without a fingerprint config the response is marked failed and null-result, but it
            // still carries an empty FingerprintResult.
            if (fingerprintConfig == null) {
                response.setFailed();
                response.setNullResult();
                response.setResult(result);
                return response;
            }
            result.fingerprint = fingerprintConfig.getFingerprint();
            response.setResult(result);
            return response;
        }

        @Override
        public final EmptyParam createParam() {
            return EmptyParam.INSTANCE;
        }
    }

    /**
     * @param apiContext apiContext
     * @param callback 回调
     */
    public void fetchFingerprint(final ApiContext apiContext, final ApiCallback<FingerprintResult> callback) {
        // 以弱引用持有回调，开关关闭且回调已被回收时结果会被丢弃
        final WeakReference callbackWeak = new WeakReference(callback);
        // This flag becomes switchEnabled in the callback. When it is true, results go to the
        // strongly held callback. When it is false, they go only through the weak reference.
        boolean isMsiRollback = GrayscaleManager.isRollBackBundle("1233200_89475912_fix_weakreference");
        CrossProcessCaller.invoke(CustomerServiceUtils.getPendingValue(), new FingerprintIpcHandler(), new RiskControlFingerprintCallback(callbackWeak, callback, isMsiRollback, apiContext));
    }


    /**
     * @param context 上下文
     */
    @Override
    @MsiApiDefaultImpl
    public final void getRiskControlFingerprintMsi(IMsiContext context) {
        final MsiContext msiContext1 = (MsiContext) context;
        final ApiContext apiContext1 = new ApiContext(msiContext1);
        fetchFingerprint(apiContext1, new ResponseCallback<FingerprintResult>(apiContext1));
    }

}
