/*
 * Keeps one process-wide holder of the cashier router's pre-guide configurations. registerHorn
 * subscribes the "cashier_router" key with device and user attributes. The HornConfigCallback made
 * in the constructor later replaces preGuideConfigs with each delivered list. getPreGuideConfigs
 * reads that list under the instance lock and, while it is null or empty, fills it from a built-in
 * JSON array, so callers get entries before or without any delivery.
 */
package com.meituan.android.cashier.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cashier.bean.CashierRouterPreGuideHornConfig;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.utils.NetworkUtils;
import com.meituan.android.paybase.utils.SystemInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//收银台路由Horn配置服务
public final class CashierRouterHornService {
    /**
     * Volatile so that getInstance's unlocked first check on another thread sees a fully built
     * object.
     */
    public static volatile CashierRouterHornService instance;
    /**
     * Bound to this instance, so deliveries for the cashier_router key are written into this
     * object's preGuideConfigs.
     */
    public final HornConfigCallback hornCallback;
    /**
     * HornConfigCallback writes this field under the class lock, while getPreGuideConfigs reads it
     * under the instance lock. The annotation silences the static-analysis warning about those
     * differing locks.
     */
    @MTPaySuppressFBWarnings(value = "IS2_INCONSISTENT_SYNC")
    public List<CashierRouterPreGuideHornConfig> preGuideConfigs;

    public CashierRouterHornService() {
        hornCallback = new HornConfigCallback(this, HornConfigCallback.Type.CASHIER_ROUTER);
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both saw null from each creating an instance.
     */
    public static CashierRouterHornService getInstance() {
        if (instance == null) {
            synchronized (CashierRouterHornService.class) {
                if (instance == null) {
                    instance = new CashierRouterHornService();
                }
            }
        }
        return instance;
    }

    //Horn未下发配置时使用内置的默认配置
    public synchronized List<CashierRouterPreGuideHornConfig> getPreGuideConfigs() {
        // Null and an empty list are both treated as absent, so a delivery that produced zero
        // entries also falls back to the defaults.
        if (CollectionUtils.isEmpty(preGuideConfigs)) {
            // The built-in array has eight entries keyed by cashier_type. Each has a url, a
            // loading_timeout of 6000, an nsf flag and error action/toast fields; only
            // preorder-guide sets nsf true with an nsf_url. The parsed result is cached in the
            // field, so later calls skip parsing until a delivery replaces it.
            preGuideConfigs = GsonUtils2.getGsonWithAdapter()
                    .fromJson("[\n  {\n    \"cashier_type\": \"pay_defer_sign\",\n    \"render_error_action\": \"hybrid_standard_cashier\",\n    \"render_error_toast\": \"\u793a\u4f8b\u5148\u7528\u540e\u4ed8\u6682\u65f6\u65e0\u6cd5\u5f00\u542f\uff0c\u4e3a\u4e0d\u5f71\u54cd\u60a8\u7684\u4f53\u9a8c\uff0c\u8bf7\u5148\u5b8c\u6210\u652f\u4ed8\",\n    \"url\": \"/pay-defer/index.html\",\n    \"nsf\": false,\n    \"loading_timeout\": 6000\n  },\n  {\n    \"cashier_type\": \"pay_defer_collection\",\n    \"render_error_action\": \"hybrid_standard_cashier\",\n    \"render_error_toast\": \"\u5f53\u524d\u7f51\u7edc\u73af\u5883\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\",\n    \"url\": \"/pay-defer/payment.html\",\n    \"nsf\": false,\n    \"loading_timeout\": 6000\n  },\n  {\n    \"cashier_type\": \"paydefer-cashier\",\n    \"render_error_action\": \"hybrid_standard_cashier\",\n    \"render_error_toast\": \"\u793a\u4f8b\u5148\u7528\u540e\u4ed8\u6682\u65f6\u65e0\u6cd5\u5f00\u542f\uff0c\u4e3a\u4e0d\u5f71\u54cd\u60a8\u7684\u4f53\u9a8c\uff0c\u8bf7\u5148\u5b8c\u6210\u652f\u4ed8\",\n    \"url\": \"https://cashier.example/pay-defer/indexv2.html\",\n    \"nsf\": false,\n    \"loading_timeout\": 6000\n  },\n  {\n    \"cashier_type\": \"delaypay\",\n    \"render_error_action\": \"hybrid_standard_cashier\",\n    \"render_error_toast\": \"\u793a\u4f8b\u5148\u7528\u540e\u4ed8\u6682\u65f6\u65e0\u6cd5\u5f00\u542f\uff0c\u4e3a\u4e0d\u5f71\u54cd\u60a8\u7684\u4f53\u9a8c\uff0c\u8bf7\u5148\u5b8c\u6210\u652f\u4ed8\",\n    \"url\": \"/pay-defer/paydelay.html\",\n    \"nsf\": false,\n    \"loading_timeout\": 6000,\n    \"backgroundColor\": \"#00000000\"\n  },\n  {\n    \"cashier_type\": \"preorder_cashier\",\n    \"render_error_action\": \"\",\n    \"render_error_toast\": \"\",\n    \"url\": \"https://cashier.example/preorder-cashier/index.html\",\n    \"nsf\": false,\n    \"loading_timeout\": 6000,\n    \"backgroundColor\": \"#B3000000\"\n  },\n  {\n    \"cashier_type\": \"preorder-cashier\",\n    \"render_error_action\": \"\",\n    \"render_error_toast\": \"\",\n    \"url\": \"https://cashier.example/preorder-cashier/index.html\",\n    \"nsf\": false,\n    \"loading_timeout\": 6000,\n    \"backgroundColor\": \"#B3000000\"\n  },\n  {\n    \"cashier_type\": \"preorder-guide\",\n    \"render_error_action\": \"\",\n    \"render_error_toast\": \"\",\n    \"url\": \"/preorder-cashier-guide/index.html\",\n    \"nsf\": true,\n    \"nsf_url\":  \"/cashier/displayconsult\",\n    \"loading_timeout\": 6000,\n    \"backgroundColor\": \"#B3000000\"\n  },\n  {\n    \"cashier_type\": \"deduction-precashier\",\n    \"render_error_action\": \"\",\n    \"render_error_toast\": \"\",\n    \"url\": \"/deduction-precashier/index.html\",\n    \"nsf\": false,\n    \"loading_timeout\": 6000,\n    \"backgroundColor\": \"#B3000000\"\n  }\n]",
                            new TypeToken<List<CashierRouterPreGuideHornConfig>>() {
                            }.getType());
        }
        // Returns the field's list object itself, so every caller gets the same instance until the
        // callback assigns a new one.
        return preGuideConfigs;
    }

    public void registerHorn(Context context) {
        // Debuggable builds make a Horn.debug call for the same key before registering.
        if (SystemInfoUtils.isApkDebuggable(context)) {
            DowngradeManager downgradeManager = DowngradeManager.INSTANCE;
            Horn.debug(context, "cashier_router", false);
        }
        // Attributes are read from the PayConfig provider on each call, along with fixed SDK
        // version and environment strings.
        Map<String, Object> map = new HashMap<>();
        map.put("channel", PayConfig.getProvider().getChannel());
        map.put("cityid", PayConfig.getProvider().getCityId());
        map.put("net_status", NetworkUtils.queryNetworkType(PayConfig.getProvider().getApplicationContext()));
        map.put("userid", PayConfig.getProvider().getUserId());
        map.put("pay_sdk_version", "13.6.6");
        map.put("env", "online");
        // Delivery is asynchronous, so until the callback runs, getPreGuideConfigs serves the
        // built-in defaults.
        Horn.register("cashier_router", hornCallback, map);
    }
}
