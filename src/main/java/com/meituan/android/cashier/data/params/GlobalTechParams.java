/*
 * Gathers technical and account parameters about the app, the device and the signed-in user at the
 * moment newInstance runs. Values come from static providers: the display type, the fingerprint
 * cache, pay configuration, passport and the account provider, plus a DeviceInfo callback for
 * root, installed-app and channel data. toClientParams emits all thirteen fields under their
 * serialized names, while toServerParams sends only six device-related fields, several of them
 * under different keys.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.l;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.cashier.common.MSCWebViewComponent;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.neohybrid.cache.FingerprintCache;
import com.meituan.android.pay.base.context.PayContextProvider;
import com.meituan.android.pay.base.utils.function.ParamMap2;
import com.meituan.android.pay.common.data.params.ServerParamsSource;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.utils.UpsePayAndUnionflashPayUtils;
import com.meituan.android.paypassport.PassportAccountLogin;
import com.brirotix.impl.PassportUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 技术参数
 */
@Keep
public class GlobalTechParams implements Serializable, ServerParamsSource {

    @SerializedName("app_display_type")
    private String appDisplayType;

    @SerializedName("app_pay_sdk_version")
    private String appPaySdkVersion;

    @SerializedName("device_fingerprint")
    private String deviceFingerprint;

    /**
     * Stays 0 until applyDeviceInfo writes it, as does deviceInstallApps.
     */
    @SerializedName("device_rooted")
    private int deviceRooted;

    @SerializedName("device_install_apps")
    private int deviceInstallApps;

    @SerializedName("device_upse_pay_type")
    private String deviceUpSePayType;

    @SerializedName("upse_pay_status")
    private String upSePayStatus;

    @SerializedName("cashier_host")
    private String host;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("zone_user_id")
    private String zoneUserId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("token")
    private String token;

    @SerializedName("alipay_hk_pay_success_url")
    private String alipayHKPaySuccessUrl;

    /**
     * Every call re-reads all providers, so each instance is a snapshot of their state at that
     * moment.
     */
    public static GlobalTechParams newInstance() {
        GlobalTechParams globalParams = new GlobalTechParams();
        globalParams.appPaySdkVersion = "13.6.6";
        globalParams.appDisplayType = MSCWebViewComponent.getAppDisplayType();
        // The three device fields are set only when this callback runs through applyDeviceInfo;
        // until then they hold their defaults of 0, 0 and null.
        DeviceInfo.loadDeviceInfo((DeviceInfo deviceInfo) -> applyDeviceInfo(globalParams, deviceInfo));
        globalParams.upSePayStatus = UpsePayAndUnionflashPayUtils.getUpsePayStatus().getValue();
        globalParams.deviceFingerprint = FingerprintCache.getFingerprint2();
        globalParams.host = KiteUtils.stripScheme(PayConfig.getInstance().getHost());
        globalParams.memberId = PassportUtils.getMemberId();
        // This line requires the provider's account login to be a PassportAccountLogin, because of
        // the cast.
        globalParams.zoneUserId = ((PassportAccountLogin)MTPayConfig.getProvider().getAccountLogin()).getZoneUserId();
        globalParams.userId = MTPayConfig.getProvider().getUserId();
        globalParams.token = MTPayConfig.getProvider().getUserToken();
        globalParams.alipayHKPaySuccessUrl = l.i(PayContextProvider.getApplicationContext2());
        return globalParams;
    }

    /**
     * Static, so the loadDeviceInfo lambda can fill the instance it captured; it copies the root
     * flag, installed-app count and channel info into target.
     */
    public static void applyDeviceInfo(GlobalTechParams target, DeviceInfo deviceInfo) {
        target.deviceRooted = deviceInfo.getRootFlag();
        target.deviceInstallApps = deviceInfo.getInstalledApps();
        target.deviceUpSePayType = deviceInfo.getChannelInfo();
    }

    @Override
    public Map<String, Object> toServerParams() {
        // Server keys differ from the serialized names: deviceRooted goes out as rooted,
        // deviceInstallApps as installed_apps, deviceUpSePayType as upsepay_type and
        // deviceFingerprint as nb_fingerprint. The host, SDK version, user identity fields, token
        // and success URL are not included.
        ParamMap2<Object> map = ParamMap2.create();
        map.put("app_display_type", this.appDisplayType);
        map.put("rooted", this.deviceRooted);
        map.put("installed_apps", this.deviceInstallApps);
        map.put("upse_pay_status", this.upSePayStatus);
        map.put("upsepay_type", this.deviceUpSePayType);
        map.put("nb_fingerprint", this.deviceFingerprint);
        return map.getMap();
    }

    public Map<String, Object> toClientParams() {
        ParamMap2.ParamMapBuilder paramsBuilder = ParamMap2.newParams();
        paramsBuilder.putString("app_display_type", this.appDisplayType);
        paramsBuilder.putString("app_pay_sdk_version", this.appPaySdkVersion);
        paramsBuilder.putString("device_fingerprint", this.deviceFingerprint);
        paramsBuilder.putNumber("device_rooted", this.deviceRooted);
        paramsBuilder.putNumber("device_install_apps", this.deviceInstallApps);
        paramsBuilder.putString("device_upse_pay_type", this.deviceUpSePayType);
        paramsBuilder.putString("upse_pay_status", this.upSePayStatus);
        paramsBuilder.putString("cashier_host", this.host);
        paramsBuilder.putString("member_id", this.memberId);
        paramsBuilder.putString("zone_user_id", this.zoneUserId);
        paramsBuilder.putString("user_id", this.userId);
        paramsBuilder.putString("token", this.token);
        paramsBuilder.putString("alipay_hk_pay_success_url", this.alipayHKPaySuccessUrl);
        return paramsBuilder.toMap();
    }

    public String getAppDisplayType() {
        return appDisplayType;
    }

    public String getAppPaySdkVersion() {
        return appPaySdkVersion;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public int getDeviceInstallApps() {
        return deviceInstallApps;
    }

    public int getDeviceRooted() {
        return deviceRooted;
    }

    public String getHost() {
        return host;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getUserId() {
        return userId;
    }

    public String getZoneUserId() {
        return zoneUserId;
    }
}
