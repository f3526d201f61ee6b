/*
 * Copies the stable settings from each successful config push into the manager's config bean, in a
 * fixed order. A missing key reaches the setters as an empty string. The setters that parse JSON
 * then apply their failure defaults, and the plain ones store the empty string.
 */
package com.meituan.android.paybase.downgrading;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

/**
 * 稳定性horn配置回调
 */
public final class StableConfigCallback implements HornCallback {
    public final PayConfigManager configManager;

    public StableConfigCallback(PayConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public final void onChanged(boolean success, String s) {
        b_2.p0("pay_stable_config", success, s);
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                configManager.getConfig().setSafeKeyNoticeInfo(jsonObject.optString("safe_key_notice_info"));
                configManager.getConfig().setCashierRouterParamsRule(jsonObject.optString("cashier_router_params_rule"));
                configManager.getConfig().setWeekPayConfirmUrl(jsonObject.optString("weekpay_confirm_url"));
                configManager.getConfig().setCfcaId(jsonObject.optString("cfca_id"));
                // A Gson error escapes this setter and is caught below, so the request config is
                // not updated on that push.
                configManager.getConfig().setGmEncryptConfig(jsonObject.optString("gm_encrypt_config"));
                configManager.getConfig().setPayRequestConfig(jsonObject.optString("pay_request_config"));
            } catch (Exception e) {
                b_2.m0("PayCashierHornConfigService_stableConfigCallback", e.getMessage());
            }
        }
    }
}
