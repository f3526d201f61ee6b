/*
 * Registers a callback for the hybrid_meituanpay_individual Horn config, sending app, device, user
 * and network attributes as request parameters. The caller's callback is wrapped in
 * CommonHornCallback, so it receives only successful, non-empty JSON objects. On debuggable
 * builds, Horn.debug is called for the same name with false before registering.
 */
package com.meituan.android.paycommon.lib.utils;

import android.content.Context;
import android.os.Build;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.SystemInfoUtils;
import com.meituan.android.paybase.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public final class HornConfigLoader {

    public static void registerHornConfig(Context context, HornCallback callback) {
        if (SystemInfoUtils.isApkDebuggable(context)) {
            DowngradeManager downgradeManager = DowngradeManager.INSTANCE;
            Horn.debug(context, "hybrid_meituanpay_individual", false);
        }

        HashMap<String, Object> hornParams = new HashMap<>();
        // Several values are sent under two keys each: the UUID as uuid and deviceid, the platform
        // as platform and os, the network type as net_status and hybrid_net_type, the user ID as
        // user_id and hybrid_user_id, and Build.MODEL as deviceModel and device_type.
        hornParams.put("app", PayBaseConfig.getProvider().getAppName());
        hornParams.put("appVersion", PayBaseConfig.getProvider().getAppVersionName());
        hornParams.put("channel", PayBaseConfig.getProvider().getChannel());
        hornParams.put("city", PayBaseConfig.getProvider().getCityId());
        hornParams.put("deviceModel", Build.MODEL);
        hornParams.put("deviceid", PayBaseConfig.getProvider().getUuid());
        hornParams.put("uuid", PayBaseConfig.getProvider().getUuid());
        hornParams.put("osVersion", PayBaseConfig.getProvider().getOsVersion());
        hornParams.put("platform", PayBaseConfig.getProvider().getPlatform());
        hornParams.put("os", PayBaseConfig.getProvider().getPlatform());
        hornParams.put("net_status", NetworkUtils.queryNetworkType(PayBaseConfig.getProvider().getApplicationContext()));
        hornParams.put("hybrid_net_type", NetworkUtils.queryNetworkType(PayBaseConfig.getProvider().getApplicationContext()));
        hornParams.put("user_id", PayBaseConfig.getProvider().getUserId());
        hornParams.put("hybrid_user_id", PayBaseConfig.getProvider().getUserId());
        // The SDK version here is a fixed literal, whereas SignPayHornManager reads it from
        // getPayVersion().
        hornParams.put("pay_sdk_version", "13.6.6");
        hornParams.put("packageName", PayBaseConfig.getProvider().getApplicationContext().getPackageName());
        hornParams.put("device_type", Build.MODEL);
        Map<String, Object> excParams = null;
        if (!CollectionUtils.isEmpty(excParams)) {
            hornParams.putAll(excParams);
        }
        Horn.register("hybrid_meituanpay_individual", new CommonHornCallback(callback), hornParams);
    }
}
