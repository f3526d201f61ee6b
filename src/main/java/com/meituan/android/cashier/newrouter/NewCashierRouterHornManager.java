/*
 * Keeps the cashier routing decision table as a process-wide singleton. load registers a Horn
 * listener for "cashier_router_config", passing app, user and device attributes. Each enabled
 * update is parsed into a new CommonDecideData that replaces the held one. getCommonDecideData
 * returns that remote table when it holds data, and otherwise builds a fresh one from the built-in
 * LOCAL_DATA JSON. getLocalComponentData always builds from the separate component JSON. Before
 * load has run and a callback has arrived, callers get the built-in table.
 */
package com.meituan.android.cashier.newrouter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.SystemInfoUtils;
import com.meituan.android.paybase.utils.ErrorLogger;
import com.meituan.android.payrouter.decision.common.CommonDecideData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class NewCashierRouterHornManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NewCashierRouterHornManager service;
    /**
     * Written only by onHornChanged and read by getCommonDecideData; it stays null until the first
     * enabled Horn result arrives.
     */
    private CommonDecideData mHornConfigBean;
    private static final String HORN_CONFIG_NAME = "cashier_router_config";
    /**
     * Built-in routing table keyed by product type; each entry has a decisionType and a
     * downgradeList. The "standard-cashier" key is the one the decision module falls back to
     * whenever nothing else matches.
     */
    private static final String LOCAL_DATA = "{\n" +
            "    \"preorder_cashier\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"common_hybrid_cashier\",\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\",\n" +
            "            \"web_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"common_hybrid_cashier\"\n" +
            "    },\n" +
            "    \"delaypay\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"common_hybrid_cashier\",\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"common_hybrid_cashier\"\n" +
            "    },\n" +
            "    \"preposed-mtcashier\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"hybrid_preposed_mtcashier\",\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\",\n" +
            "            \"web_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"hybrid_preposed_mtcashier\"\n" +
            "    },\n" +
            "    \"weekpay\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"weekpay\",\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"weekpay\"\n" +
            "    },\n" +
            "    \"elderly-cashier\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_elderly_cashier\",\n" +
            "            \"native_standard_cashier\",\n" +
            "            \"web_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"hybrid_standard_cashier\"\n" +
            "    },\n" +
            "    \"pay_defer_sign\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"common_hybrid_cashier\",\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"common_hybrid_cashier\"\n" +
            "    },\n" +
            "    \"paydefer-cashier\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"common_hybrid_cashier\",\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"common_hybrid_cashier\"\n" +
            "    },\n" +
            "    \"oneclickpay\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"oneclickpay\",\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\",\n" +
            "            \"web_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"oneclickpay\"\n" +
            "    },\n" +
            "    \"standard-cashier\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"hybrid_standard_cashier\",\n" +
            "            \"native_standard_cashier\",\n" +
            "            \"web_cashier\"\n" +
            "        ],\n" +
            "        \"decisionType\": \"hybrid_standard_cashier\"\n" +
            "    }\n" +
            "}";
    // 组件化降级的hornConfig配置
    private static final String LOCAL_MT_COMPONENT_DATA = "{\n" +
            "    \"meituanpay_component\": {\n" +
            "        \"downgradeList\": [\n" +
            "            \"meituanpay_component\",\n" +
            "        ],\n" +
            "        \"decisionType\": \"meituanpay_component\"\n" +
            "    }\n" +
            "}";
    /**
     * A single listener instance is registered; it forwards each Horn result to onHornChanged
     * together with this manager.
     */
    private final HornCallback callback = (enable, result) -> onHornChanged(this, enable, result);

    private NewCashierRouterHornManager() {
    }

    /**
     * Only the first caller creates the instance; later calls skip the lock once service is set.
     */
    public static NewCashierRouterHornManager getInstance() {
        if (service == null) {
            synchronized (NewCashierRouterHornManager.class) {
                if (service == null) {
                    service = new NewCashierRouterHornManager();
                }
            }
        }
        return service;
    }

    /**
     * Builds a new object on every call, so callers can change the returned data without affecting
     * each other. If parsing fails, the error is reported and the object is returned without data
     * set.
     */
    private CommonDecideData getLocalCommonDecideData() {
        CommonDecideData localData = new CommonDecideData();
        try {
            JSONObject localDataJso = new JSONObject(LOCAL_DATA);
            localData.setAllData(localDataJso);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.reportError("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "CashierRouterHornManager_getLocalCommonDecideData")
                    .add("message", e.getMessage())
                    .build());
        }
        return localData;
    }

    static void onHornChanged(NewCashierRouterHornManager s, boolean enable, String result) {
        // Every change is reported with its enable flag and raw result, even when it is then
        // ignored.
        ErrorLogger.reportEvent("c_pdj05ry3",
                "b_lzke7dj2",
                "",
                new AnalyseUtils.ValLabBuilder().put("enable", String.valueOf(enable)).put("result", result).create()
        );
        // A disabled update keeps whatever table was held before.
        if (!enable) {
            return;
        }

        try {
            // The field is replaced before parsing. A bad result therefore drops the previous
            // remote table and leaves an object without this result's data, and
            // getCommonDecideData falls back to the built-in table when getAllData() is null.
            s.mHornConfigBean = new CommonDecideData();
            JSONObject jsonObject = new JSONObject(result);
            s.mHornConfigBean.setAllData(jsonObject);
        } catch (Exception e) {
            ErrorLogger.reportError("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "CashierRouterHornManager_onChanged")
                    .add("message", e.getMessage())
                    .build());
        }
    }

    public CommonDecideData getCommonDecideData() {
        // The field is read once so the null check and the return use the same object even if a
        // Horn update swaps it in between.
        CommonDecideData mHornConfigBean = this.mHornConfigBean;
        return mHornConfigBean == null || mHornConfigBean.getAllData() == null ? getLocalCommonDecideData() : mHornConfigBean;
    }

    /**
     * Same build-per-call pattern as getLocalCommonDecideData, but from the component table.
     */
    public CommonDecideData getLocalComponentData() {
        CommonDecideData localData = new CommonDecideData();
        try {
            JSONObject localDataJso = new JSONObject(LOCAL_MT_COMPONENT_DATA);
            localData.setAllData(localDataJso);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.reportError("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "CashierRouterHornManager_getLocalCommonDecideData")
                    .add("message", e.getMessage())
                    .build());
        }
        return localData;
    }

    public void load(Context context) {
        // Debug mode for this config is set only in debuggable builds, and its flag is whether the
        // environment is not production.
        if (SystemInfoUtils.isApkDebuggable(context)) {
            Horn.debug(context, HORN_CONFIG_NAME, !com.meituan.android.paybase.downgrading.DowngradeUtils.isProductionEnv());
        }

        // Attributes Horn receives with the registration. The uuid is sent as both uuid and
        // deviceid, the user id as both user_id and hybrid_user_id, and Build.MODEL as both
        // device_type and deviceModel.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getAppName());
        map.put("uuid", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getUuid());
        map.put("user_id", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getUserId());
        map.put("channel", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getChannel());
        map.put("city", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getCityId());
        map.put("hybrid_user_id", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getUserId());
        map.put("pay_sdk_version", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getPayVersion());
        map.put("device_type", Build.MODEL);
        map.put("platform", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getPlatform());

        map.put("deviceid", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getUuid());
        map.put("deviceModel", Build.MODEL);
        map.put("packageName", com.meituan.android.paybase.config.PayBaseConfig.getProvider().getApplicationContext().getPackageName());

        // Results arrive asynchronously through callback; until then getCommonDecideData serves
        // the built-in table.
        Horn.register(HORN_CONFIG_NAME, callback, map);
    }
}
