/*
 * Builds request parameters for a delayed-pay NSF lookup from the cashier parameters, then hands
 * them and the configured NSF URL to the data callback.
 */
package com.meituan.android.cashier.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierRouterPreGuideHornConfig;
import com.meituan.android.paycommon.lib.fragment.PayDataFragment;

public final class DelayPayNsfHelper {

    /**
     * 延期支付获取nsf信息
     *
     * @param cashierRouterResponseBean 收银台路由配置
     * @param cashierDataCallback 回调
     * @param cashierParams 收银台参数
     */
    public static void startNsfRequest(CashierRouterPreGuideHornConfig cashierRouterResponseBean, PayDataFragment.DataCallback cashierDataCallback, CashierParams cashierParams) {
        // Nothing is sent unless the route config names the "delaypay" cashier type and has its
        // NSF flag set.
        if (cashierRouterResponseBean.getCashierType().equals("delaypay")
                && cashierRouterResponseBean.isNsf()) {
            try {
                final JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("tradeno", cashierParams.getTradeNo());
                jsonObject.addProperty("pay_token", cashierParams.getPayToken());

                // The extra data must be a JSON object with serialCode, productScene and payType.
                // Malformed JSON or a missing key throws, the catch below swallows it, and neither
                // callback runs.
                final JsonObject asJsonObject = new JsonParser().parse(cashierParams.getExtraData()).getAsJsonObject();
                jsonObject.addProperty("serialCode", asJsonObject.get("serialCode").getAsString());
                jsonObject.addProperty("productScene", asJsonObject.get("productScene").getAsString());
                jsonObject.addProperty("payType", asJsonObject.get("payType").getAsString());

                // The params callback runs before the URL callback. If it throws, the URL is never
                // delivered.
                cashierDataCallback.onNsfParams(jsonObject.toString());
                cashierDataCallback.onNsfUrl(cashierRouterResponseBean.getNsfUrl());
            } catch (Exception ignore) {
            }
        }
    }
}
