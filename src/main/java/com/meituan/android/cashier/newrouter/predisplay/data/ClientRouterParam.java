/*
 * Builds the client-routing request parameter, which describes the app, device, user and trade,
 * and serializes it to JSON. create fills the device, app and user fields from PrivacyHookHelper,
 * Build.MODEL, RouterParamsUtil and the pay config's user token. createString then adds the trade
 * number and pay token from CashierParams and turns the object into JSON with the field names
 * given by @SerializedName.
 */
package com.meituan.android.cashier.newrouter.predisplay.data;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.newrouter.remake.RouterParamsUtil;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.pay.base.utils.serialize.GsonProvider2;
import com.meituan.android.privacy.aop.PrivacyHookHelper;

import java.io.Serializable;
import java.util.Map;

@Keep
public class ClientRouterParam implements Serializable {

    @SerializedName("tradeno")
    private String tradeno;
    @SerializedName("pay_token")
    private String payToken;

    @SerializedName("package_name")
    private String packageName;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("pay_sdk_version")
    private String paySdkVersion;
    @SerializedName("os")
    private String os;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("city")
    private String city;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_model")
    private String deviceModel;
    @SerializedName("channel")
    private String channel;
    @SerializedName("token")
    private String token;
    @SerializedName("projectIds")
    private Map<String, Object> projectIds;
    @SerializedName("location")
    private String location;
    @SerializedName("recce_version")
    private String recceVersion;




    /**
     * Leaves tradeno, payToken and recceVersion unset; only createString fills in the two trade
     * fields.
     */
    public static ClientRouterParam create() {
        ClientRouterParam param = new ClientRouterParam();
        param.packageName = PrivacyHookHelper.getContext().getPackageName();
        param.appVersion = PrivacyHookHelper.getAppVersionName2();
        param.userId = PrivacyHookHelper.getUserId2();
        // The SDK version and os are fixed strings rather than values read at runtime.
        param.paySdkVersion = "13.6.6";
        param.os = "android";
        param.osVersion = PrivacyHookHelper.getOsVersion2();
        param.city = PrivacyHookHelper.getCityId2();
        param.uuid = PrivacyHookHelper.getUuid3();
        param.deviceId = PrivacyHookHelper.getDeviceId2();
        param.deviceModel = Build.MODEL;
        param.channel = PrivacyHookHelper.getChannel2();
        param.location = PrivacyHookHelper.getNeoHybridKey();
        param.projectIds = RouterParamsUtil.buildProjectIds();
        param.token = MTPayConfig.getProvider().getUserToken();
        return param;
    }

    /**
     * Builds a new parameter object on every call, so nothing is shared between requests;
     * cashierParams must not be null.
     */
    public static String createString(CashierParams cashierParams) {
        ClientRouterParam param = create();
        param.payToken = cashierParams.getPayToken();
        param.tradeno = cashierParams.getTradeNo();
        return GsonProvider2.getGsonWithAdapters().toJson(param);
    }
}
