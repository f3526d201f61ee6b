/*
 * Holds the sign-pay routing decision data, fetched as the sign_pay_router_config Horn config,
 * with a built-in JSON fallback. load registers the config with app, user and device parameters.
 * The callback parses each successful result into a fresh CommonDecideData and publishes it
 * through the volatile field. getCommonDecideData returns the latest fetched bean, or a newly
 * parsed local one if none has arrived, and sets its product type to signPay.
 */
package com.meituan.android.paycommon.lib.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.utils.SystemInfoUtils;
import com.meituan.android.payrouter.decision.common.CommonDecideData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SignPayHornManager {

    private static volatile SignPayHornManager service;
    /**
     * Null until the first successful fetch. Volatile so that a bean published by the Horn
     * callback is seen by readers on other threads.
     */
    private volatile CommonDecideData mHornConfigBean;
    private static final String HORN_CONFIG_NAME = "sign_pay_router_config";
    private static final String SIGN_PAY_TAG = "signPay";
    /**
     * The fallback decision holds a decisionType and a three-entry downgradeList, ordered neo,
     * knb, then native.
     */
    private static final String localData = "{\"signPay\":{\"decisionType\":\"router_adapter_type_hybrid_sign_pay_neo\",\"downgradeList\":[\"router_adapter_type_hybrid_sign_pay_neo\",\"router_adapter_type_hybrid_sign_pay_knb\",\"router_adapter_type_native_sign_pay\"]}}";

    private SignPayHornManager() {

    }

    public static SignPayHornManager getInstance() {
        if (service == null) {
            synchronized (SignPayHornManager.class) {
                if (service == null) {
                    service = new SignPayHornManager();
                }
            }
        }
        return service;
    }

    /**
     * A failed fetch or parse keeps the previous bean. The new bean is assigned only once it has
     * been filled.
     */
    private final HornCallback callback = (isSuccess, result) -> {
        com.alipay.sdk.m.j.b_2.p0(HORN_CONFIG_NAME, isSuccess, result);
        if (!isSuccess) {
            return;
        }
        try {
            CommonDecideData bean = new CommonDecideData();
            // A result that is not a JSON object, including null, throws here and is passed to
            // b_2.m0.
            JSONObject jsonObject = new JSONObject(result);
            bean.setAllData(jsonObject);
            mHornConfigBean = bean;
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("SignPayHornManager_callback", e.getMessage());
        }
    };

    private CommonDecideData getLocalCommonDecideData() {
        // A new object on each call, so changes a caller makes to one result do not reach the
        // next.
        CommonDecideData mCommonDecideData = new CommonDecideData();
        try {
            JSONObject jsonObject = new JSONObject(localData);
            mCommonDecideData.setAllData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCommonDecideData;
    }

    public CommonDecideData getCommonDecideData() {
        CommonDecideData decideData = mHornConfigBean;
        if (decideData == null) {
            // Until a fetch succeeds, the local JSON is parsed again on every call.
            decideData = getLocalCommonDecideData();
        }
        // When a fetched bean exists, this sets the product type on that shared instance, so every
        // caller gets and changes the same object until a new fetch replaces it.
        decideData.setProductType(SIGN_PAY_TAG);
        return decideData;
    }

    public void load(Context context) {
        if (SystemInfoUtils.isApkDebuggable(context)) {
            DowngradeManager downgradeManager = DowngradeManager.INSTANCE;
            Horn.debug(context, "sign_pay_router_config", false);
        }
        Horn.debug(context, "sign_pay_router_config", false);
        HashMap<String, Object> hornParams = new HashMap<>();
        hornParams.put("app", PayBaseConfig.getProvider().getAppName());
        hornParams.put("uuid", PayBaseConfig.getProvider().getUuid());
        hornParams.put("user_id", PayBaseConfig.getProvider().getUserId());
        hornParams.put("channel", PayBaseConfig.getProvider().getChannel());
        hornParams.put("city", PayBaseConfig.getProvider().getCityId());
        hornParams.put("hybrid_user_id", PayBaseConfig.getProvider().getUserId());
        hornParams.put("pay_sdk_version", PayBaseConfig.getProvider().getPayVersion());
        hornParams.put("device_type", Build.MODEL);
        hornParams.put("platform", PayBaseConfig.getProvider().getPlatform());
        hornParams.put("deviceid", PayBaseConfig.getProvider().getUuid());
        hornParams.put("deviceModel", Build.MODEL);
        hornParams.put("packageName", PayBaseConfig.getProvider().getApplicationContext().getPackageName());
        // Registers this instance's callback field, so updates land in this singleton's bean.
        Horn.register(HORN_CONFIG_NAME, callback, hornParams);
    }
}
