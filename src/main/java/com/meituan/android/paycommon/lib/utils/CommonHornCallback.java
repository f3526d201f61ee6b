/*
 * Wraps another HornCallback and passes an update on only when the fetch succeeded and the result
 * parses to a non-empty JSON object. Every update is first handed to b_2.p0 under the fixed config
 * name. A parse failure goes to b_2.m0 and goes no further.
 */
package com.meituan.android.paycommon.lib.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class CommonHornCallback implements HornCallback {

    public final HornCallback callback;
    public final String hornName = "hybrid_meituanpay_individual";

    public CommonHornCallback(HornCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(boolean isSuccess, String result) {
        com.alipay.sdk.m.j.b_2.p0(hornName, isSuccess, result);
        if (!isSuccess) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject hornConfig = new JSONObject(result);
            // A result of "{}" parses but has length 0, so the wrapped callback is not called. A
            // non-object result such as "[]" throws and is caught below.
            if (hornConfig.length() == 0) {
                return;
            }
            if (callback != null) {
                callback.onChanged(isSuccess, result);
            }
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("CommonHornServiceUtil_load", e.getMessage());
        }
    }
}
