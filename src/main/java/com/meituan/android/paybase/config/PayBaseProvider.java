package com.meituan.android.paybase.config;

import android.content.Context;

import com.meituan.android.paybase.imageloader.ImageLoader;
import com.meituan.android.paybase.login.AccountLogin;

import java.util.Map;

/**
 * What the host app tells the pay SDK about itself, its device and its user. The host subclasses
 * it; PayConfig holds the one instance and the application context it was configured with.
 */
public abstract class PayBaseProvider {

    /**
     * Keys of the host's resources that restyle pay pages.
     */
    public enum ResourceId {
        THEME,
        CASHIER__SUBBTN_BG,
        CASHIER__SUBBTN_TEXT_COLOR,
        CASHIER__CBOX_PAYTYPE,
        BARCODE_BG_GRADIENT_START,
        BARCODE_BG_GRADIENT_END,
        BARCODE_ALTER_COLOR
    }

    /**
     * Version of this pay SDK, sent with config and cashier requests.
     */
    public static final String PAY_SDK_VERSION = "13.6.6";

    private Context applicationContext;

    final void attach(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getPayVersion() {
        return PAY_SDK_VERSION;
    }

    public abstract String getAppName();

    public abstract String getPlatform();

    public abstract String getAppVersionName();

    public abstract int getAppVersionCode();

    public abstract String getCityId();

    public abstract String getChannel();

    public abstract String getCampaign();

    public abstract String getDeviceId();

    public abstract String getUuid();

    public abstract String getUserId();

    public abstract String getHost();

    public abstract String getFingerprint();

    /**
     * The same device fingerprint, under the name the password pages use.
     */
    public String getDeviceFingerprint() {
        return getFingerprint();
    }

    public abstract ImageLoader getImageLoader();

    public abstract String getOsVersion();

    public abstract AccountLogin getAccountLogin();

    public abstract String getWechatKey();

    public abstract Map<ResourceId, Integer> getResourceMap();

    public abstract String getUserToken();

    /**
     * The common query part every pay request carries: app, version, platform, device and user.
     */
    public String getCommonParam() {
        StringBuilder sb = new StringBuilder();
        append(sb, "app_name", getAppName());
        append(sb, "app_version", getAppVersionName());
        append(sb, "nb_platform", getPlatform());
        append(sb, "nb_osversion", getOsVersion());
        append(sb, "nb_channel", getChannel());
        append(sb, "nb_ci", getCityId());
        append(sb, "nb_uuid", getUuid());
        append(sb, "nb_deviceid", getDeviceId());
        append(sb, "nb_version", getPayVersion());
        append(sb, "userid", getUserId());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(android.net.Uri.encode(value));
    }
}
