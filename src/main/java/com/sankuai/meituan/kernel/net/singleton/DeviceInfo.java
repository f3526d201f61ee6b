/*
 * Builds a dash-separated device fingerprint from Build fields, screen metrics and net-base info,
 * URL-encoding values that hold control or non-ASCII characters. It also holds a Gson-mapped
 * BlackListConfig in a shared volatile field.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.sdk.m.b.AppHelper;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.kernel.net.base.NetBaseUtils;
import com.sankuai.meituan.kernel.net.base.NetInfoProvider;

import java.net.URLEncoder;
import java.util.List;

public final class DeviceInfo {

    private static final String EMPTY_STR = "";

    //黑名单配置
    public static volatile BlackListConfig config = new BlackListConfig();

    // URL-encodes the string if it contains control or non-ASCII characters.
    public static String urlEncodeIfNeeded(String value) {
        if (!TextUtils.isEmpty(value)) {
            int len = value.length();
            boolean encode = false;
            for (int i = 0; i < len; i++) {
                char c = value.charAt(i);
                // Any char in 0x00 to 0x1F or 0x7F and above triggers encoding of the whole
                // string; printable ASCII passes through, spaces included.
                if (c <= 0x1f || c >= 0x7f) {
                    encode = true;
                    break;
                }
            }
            if (encode) {
                try {
                    // Encodes the entire value, not just the offending chars, e.g. "Mi 11 青春"
                    // becomes "Mi+11+%E9%9D%92%E6%98%A5"; a failure yields an empty string.
                    return URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    return EMPTY_STR;
                }
            }
        }
        // Null and empty input come back as given.
        return value;
    }

    public static final String getDeviceInfo() {
        String prefix = EMPTY_STR;
        String networkType = EMPTY_STR;
        String networkSubType = EMPTY_STR;
        String channel = EMPTY_STR;
        String deviceId = EMPTY_STR;
        // Without a net base the network type, subtype, channel and device id stay empty, leaving
        // empty fields between dashes.
        NetInfoProvider mtBase = AppHelper.getNetBase();
        if (mtBase != null) {
            NetInfoProvider netBase = AppHelper.getNetBase();
            String netType = EMPTY_STR;
            if (netBase.getNetType() != null) {
                netType = netBase.getNetType();
            }
            // The subtype is stringified as is and, unlike the other text fields, never
            // URL-encoded.
            networkSubType = String.valueOf(netBase.getSubType());
            networkType = netType;
            channel = netBase.channel() == null ? EMPTY_STR : netBase.channel();
            deviceId = netBase.getDeviceId() == null ? EMPTY_STR : netBase.getDeviceId();
        }
        // Ten fields in fixed order: brand, release, model, width, height, density, network type,
        // subtype, device id, channel; prefix is always empty, so the string starts with the
        // brand.
        return prefix + urlEncodeIfNeeded(Build.BRAND) + "-"
                + urlEncodeIfNeeded(Build.VERSION.RELEASE) + "-"
                + urlEncodeIfNeeded(Build.MODEL) + "-"
                + String.valueOf(NetBaseUtils.getScreenWidth()) + "-"
                + String.valueOf(NetBaseUtils.getScreenHeight()) + "-"
                + String.valueOf(NetBaseUtils.getScreenDensity()) + "-"
                + urlEncodeIfNeeded(networkType) + "-"
                + networkSubType + "-"
                + urlEncodeIfNeeded(deviceId) + "-"
                + urlEncodeIfNeeded(channel);
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(EMPTY_STR)) {
            return EMPTY_STR;
        } else {
            return "DeviceId0";
        }
    }

    public interface DeviceIdSource {
    }

    /**
     * Gson-mapped blacklist and whitelist settings; missing keys keep the declared defaults, with
     * three flags true and all lists null.
     */
    public static final class BlackListConfig {

        @SerializedName("delete_location")
        public boolean deleteLocation = true;

        @SerializedName("use_black_list")
        public boolean useBlackList;

        @SerializedName("change_utm_deviceid")
        public boolean changeUtmDeviceId = true;

        @SerializedName("change_msid_deviceid")
        public boolean changeMsidDeviceId = true;

        @SerializedName("location_white_list")
        public List<String> locationWhiteList;

        @SerializedName("utm_white_list")
        public List<String> utmWhiteList;

        @SerializedName("msid_white_list")
        public List<String> msidWhiteList;

        @SerializedName("black_list")
        public List<String> blackList;
    }
}
