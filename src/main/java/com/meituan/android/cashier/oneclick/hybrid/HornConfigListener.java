/*
 * Singleton Horn callback that keeps OneClickHornHelper's parsed config in step with the latest
 * pay_one_click_modal payload. It skips failed fetches and payloads identical to the last one
 * seen.
 */
package com.meituan.android.cashier.oneclick.hybrid;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.utils.GsonUtils2;

public final class HornConfigListener implements HornCallback {

    public static final HornConfigListener instance = new HornConfigListener();

    @Override
    public final void onChanged(boolean success, String result) {
        com.alipay.sdk.m.j.b_2.p0("pay_one_click_modal", success, result);
        if (!success || TextUtils.equals(OneClickHornHelper.configJson, result)) {
            return;
        }
        // Parsing happens under the OneClickHornHelper class lock. configJson is updated even when
        // parsing fails, so the same unparsable payload is not parsed again.
        synchronized (OneClickHornHelper.class) {
            try {
                OneClickHornHelper.hornConfig = GsonUtils2.getGsonWithAdapter().fromJson(result, OneClickHornConfig.class);
            } catch (Exception ignored) {
                // an unparsable config keeps the previous one
            }
        }
        OneClickHornHelper.configJson = result;
    }
}
