package com.meituan.android.hybridcashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.m.j.b_2;
import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.hybridcashier.bridge.result.NotifyHybridProcessResultJSHandler;
import com.meituan.android.hybridcashier.cashier.HybridCashierFragment;
import com.meituan.android.hybridcashier.cashier.HybridCashierSetting;
import com.meituan.android.hybridcashier.config.HybridCashierSettingFactory;
import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;
import com.meituan.android.hybridcashier.config.bean.HybridCashierGlobalConfig;
import com.meituan.android.hybridcashier.config.horn.HybridCashierConfigSelector;
import com.meituan.android.hybridcashier.config.horn.HybridCashierHornConfig;
import com.meituan.android.neohybrid.NeoAPI;
import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.neohybrid.neo.report.NeoReporter;
import com.meituan.android.neohybrid.neo.tunnel.ParamTunnel;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.login.AccountLogin;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.paycommon.lib.hybrid.HybridEnvironment;
import com.meituan.android.paycommon.lib.hybrid.HybridManager;
import com.meituan.android.paypassport.PassportAccountLogin;

import java.util.Map;

public class HybridCashierAPI implements IInitSDK {

    /**
     * If reading the pay config throws, the exception is reported and the flag is still added.
     * Only a successful read that marks the device as the Samsung fold model skips it.
     */
    public static void addSingleTopFlag(Intent intent) {
        try {
            if (PayConfigManager.getInstance().getConfig().isSamsungFoldModel()) {
                b_2.h0("针对三星特定机型的折叠屏手机，不添加FLAG_ACTIVITY_SINGLE_TOP，以避免唤起hybrid收银台失败");
                return;
            }
        } catch (Exception e) {
            NeoReporter.reportException(e, "HybridCashierAPI_dealWithSamsungFoldModel", null);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Returns false and launches nothing when the map is empty or its "hybrid_cashier_uri" value
     * is not a Uri. The activity must be non-null, because its package name and
     * startActivityForResult are used.
     */
    public static boolean startHybridCashier(Activity activity, @NonNull Map<String, Object> map) {
        if (CollectionUtils.isEmpty(map)) {
            return false;
        }
        Object obj = map.get("hybrid_cashier_uri");
        if (!(obj instanceof Uri)) {
            return false;
        }
        Uri.Builder buildUpon = Uri.parse(obj.toString()).buildUpon();
        // Scheme, authority and path are overwritten on the builder, while the query parameters of
        // the source Uri are kept.
        buildUpon.scheme("examplepayment").authority("hybrid_cashier").path("launch").build();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only entries with a non-empty key and a String value are copied, so the Uri and
            // config objects in the map are skipped. appendQueryParameter adds rather than
            // replaces, so a key already in the source query ends up present twice.
            if (!TextUtils.isEmpty(key) && (value instanceof String)) {
                buildUpon.appendQueryParameter(key, (String) value);
            }
        }
        buildUpon.appendQueryParameter("neo_scene", "hybrid_cashier");
        final Object configObj = map.get("hybrid_cashier_config");
        // An explicit HybridCashierConfig in the map wins. Otherwise the selector picks a config
        // by "last_resumed_page", which becomes the string "null" when that key is absent.
        HybridCashierSetting initFromUri = HybridCashierSettingFactory.create(configObj instanceof HybridCashierConfig ? (HybridCashierConfig) configObj : HybridCashierConfigSelector.select(String.valueOf(map.get("last_resumed_page")))).initFromUri(buildUpon.build());
        Uri build = buildUpon.build();
        Intent intent = new Intent("android.intent.action.VIEW", build);
        NeoAPI.DataType dataType = NeoAPI.DataType.OBJ;
        NeoAPI.putData(intent, "hybrid_cashier_setting", initFromUri, dataType);
        addSingleTopFlag(intent);
        intent.setPackage(activity.getPackageName());
        // Request code 92 identifies this launch in the caller's onActivityResult.
        activity.startActivityForResult(intent, 92);
        return true;
    }

    @Override
    public final void init(@NonNull Context context) {
        HybridManager.getInstance().init();
        HybridEnvironment.init();
        HornConfigManager.getInstance().registerConfig("hybrid_cashier_configurations_global_alone_android", HybridCashierGlobalConfig.class);
        HybridCashierHornConfig.refresh();
        AccountLogin accountLogin = NeoEnvironment.getEnvProvider().getAccountLogin();
        if (accountLogin != null) {
            CashierSupportCallbacks listener = CashierSupportCallbacks.loginCallback;
            ((PassportAccountLogin) accountLogin).addLoginStateListener(listener);
        }
        ParamTunnel.getInstance().put("app_hybrid_cashier_sdk_version", "1.23.3-mall");
        FragmentRegister.registerFragment("hybrid_cashier", HybridCashierFragment.class);
        JsHandlerFactory.registerJsHandler("pay.notifyHybridProcessResult", "tGNQE8T/2KDqSxNOPHAiOaGDZvN/NneLnuM6CTb18cf6c7qVM6eYWZDW2k+IbEShzJQk1N9quhws3zKWuL/vRg==", NotifyHybridProcessResultJSHandler.class);
    }

    /**
     * Also called from HybridCashierActivity.onCreate, so the fragment mapping exists even when
     * the activity is created before init runs.
     */
    public static void registerFragment() {
        FragmentRegister.registerFragment("hybrid_cashier", HybridCashierFragment.class);
    }
}
