/*
 * Static helpers that turn CashierParams into the request parts CashierDecision sends for cashier
 * routing, and that patch the merchant number after a reply. attachMerchantNo writes back into
 * CashierParams and the host activity's intent.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.ClientRouterParamBean;
import com.meituan.android.cashier.common.CashierCommonUtils;
import com.meituan.android.cashier.common.CashierUriUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.MapBuilders;
import com.meituan.android.paycommon.lib.config.MTPayConfig;

import java.util.HashMap;
import java.util.Map;

public final class RouterParamsUtil {
    /**
     * 构建透传给预下单的路由信息：token payToken tradeNo，
     * 需要规则引擎时附带 projectIds
     */
    public static String buildRouterParamsJson(CashierParams params) {
        // The user token comes from the pay config provider, not from CashierParams. useNewRouter
        // is always 1 and configDebug always 0, and projectIds appear only when the rules engine
        // is requested.
        final ClientRouterParamBean bean = ClientRouterParamBean.createClientRouterParamBean();
        bean.setPayToken(params.getPayToken());
        bean.setToken(MTPayConfig.getProvider().getUserToken());
        bean.setTradeno(params.getTradeNo());
        bean.setUseNewRouter("1");
        if (params.isRequestRulesEngine()) {
            bean.setProjectIds(buildProjectIds());
        }
        bean.setConfigDebug("0");
        return GsonUtils2.getGsonWithAdapter().toJson(bean);
    }

    public static HashMap<String, String> buildExtendParams(CashierParams params) {
        // A null or empty map is replaced by a new HashMap. A non-empty map is the one
        // getExtendTransmissionParams returned, and the new entry is added to it directly.
        final HashMap<String, String> map = params.getExtendTransmissionParams();
        final HashMap<String, String> realMap =
                CollectionUtils.isEmpty(map) ? new HashMap<String, String>() : map;
        final String key = "installed_apps";
        // An installed_apps value already supplied is kept. Otherwise the getInstalledApps result
        // is added as a string, and a null result becomes the text null.
        if (!realMap.containsKey(key)) {
            final Context context = MTPayConfig.getProvider().getApplicationContext();
            realMap.put(key, "" + CashierCommonUtils.getInstalledApps(context));
        }
        return realMap;
    }

    /**
     * 构建传给预下单的规则引擎 projectId
     */
    public static Map<String, Object> buildProjectIds() {
        // Maps each cashier product type to its rules engine project id; only
        // buildRouterParamsJson uses it.
        final MapBuilders.ParamsBuilder<Object> builder = MapBuilders.create();
        builder.put("cashier_router", "<cashier-router-project-id>");
        builder.put("hybrid_preposed_mtcashier", "<preposed-mtcashier-project-id>");
        builder.put("hybrid_standard_cashier", "<standard-cashier-project-id>");
        builder.put("web_cashier", "<web-cashier-project-id>");
        builder.put("pre-cashier", "<pre-cashier-project-id>");
        return builder.getMap();
    }

    /**
     * 商户号缺失时，从预显示或预下单结果补全，并替换 Uri 中的 merchant_no
     *
     * @param activity      当前的收银台宿主
     * @param cashierParams 收银台参数
     * @param isPreDisplay  是否取预显示结果中的商户号
     */
    public static void attachMerchantNo(Activity activity, CashierParams cashierParams, boolean isPreDisplay) {
        // Runs only when the merchant number is empty or the literal text null in any letter case.
        // A present number leaves CashierParams, the Uri and the intent untouched.
        if (TextUtils.isEmpty(cashierParams.getMerchantNo()) || "null".equalsIgnoreCase(cashierParams.getMerchantNo())) {
            //如果是要从预显示请求拿
            String merchantNo;
            if (isPreDisplay) {
                merchantNo = cashierParams.preDisplayInfoParser().getMerchantNo();
            } else {
                merchantNo = cashierParams.getPreDispatcherMerchantNo();
            }
            //反赋给cashierParams
            if (!TextUtils.isEmpty(merchantNo)) {
                cashierParams.setMerchantNo(merchantNo);
            }
            //需要替换Uri的 merchantNo
            Uri originUri = cashierParams.getUri();
            // An existing merchant_no query parameter is replaced. Otherwise the value is passed
            // to appendMerchantNo, even when the Uri is null.
            if (originUri != null && originUri.getQueryParameterNames() != null &&
                    originUri.getQueryParameterNames().contains("merchant_no")) {
                originUri = CashierUriUtils.replaceQueryParam(originUri, "merchant_no", merchantNo);
            } else {
                originUri = CashierUriUtils.appendMerchantNo(originUri, merchantNo);
            }
            cashierParams.setUri(originUri);

            if (activity != null) {
                // The MIME type is read first and passed back because setDataAndType sets both
                // data and type, so the intent keeps its type alongside the new Uri.
                String type = activity.getIntent().getType();
                // 替换Uri
                activity.getIntent().setDataAndType(originUri, type);
            }
        }
    }
}
