/*
 * Receives the outcome of MTGuard's device fingerprint ID request and only logs it under the
 * retail_mt_guard tag; neither method stores the result or retries.
 */
package com.meituan.retail.c.android.launchtask.main.io.safety;

import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class DfpIdCallback implements DFPIdCallBack {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onFailed(int errorCode, String msg) {
        Object[] objArr = {new Integer(errorCode), msg};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8600859)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8600859);
            return;
        }
        // Failure leaves no state behind; the error code and message exist only in this log line.
        LogUtils3.logInfo("retail_mt_guard", "RetailDfpIdCallback#onFailed errorCode:" + errorCode + ", msg:" + msg);
    }

    @Override
    public final void onSuccess(String dfpId, long expireTime, String msg) {
        Object[] objArr = {dfpId, new Long(expireTime), msg};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 223020)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 223020);
            return;
        }
        // The ID and its expiry time are logged as given and not kept, so code that needs the ID
        // cannot read it from this callback.
        LogUtils3.logInfo("retail_mt_guard", "RetailDfpIdCallback#onSuccess dfp:" + dfpId + ", expireTime:" + expireTime + ", msg:" + msg);
    }
}
