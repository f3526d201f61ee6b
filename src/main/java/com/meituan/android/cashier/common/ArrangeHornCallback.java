/*
 * Receives pushed configuration for the "cashier_arrange" key and, on a successful push whose JSON
 * has at least one key, parses it into a map stored on the ArrangeManager passed in. The write
 * holds a lock on the ArrangeManager class, so a push that fails, is empty or is "{}" leaves the
 * previous map in place.
 */
package com.meituan.android.cashier.common;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import java.util.Map;

import org.json.JSONObject;

public final class ArrangeHornCallback implements HornCallback {

    public final ArrangeManager service;

    public ArrangeHornCallback(final ArrangeManager service) {
        this.service = service;
    }

    @Override
    public final void onChanged(final boolean isSuccess, final String configure) {
        ArrangeManager manager = this.service;
        com.alipay.sdk.m.j.b_2.p0("cashier_arrange", isSuccess, configure);
        if (isSuccess) {
            try {
                // 仅在配置非空时更新
                if (!TextUtils.isEmpty(configure) && new JSONObject(configure).length() != 0) {
                    synchronized (ArrangeManager.class) {
                        manager.arrangeConfig = (Map) com.meituan.android.paybase.utils.GsonProvider.getInstance()
                                .fromJson(configure, new ArrangeConfigTypeToken().getType());
                    }
                }
            } catch (Exception e) {
                // Malformed JSON and Gson errors are both caught here, so a bad push never escapes
                // the callback and arrangeConfig keeps its old value.
                com.alipay.sdk.m.j.b_2.m0("CashierArrangeHornService_callback", e.getMessage());
            }
        }
    }
}
