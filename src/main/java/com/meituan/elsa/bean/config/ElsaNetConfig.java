/*
 * Exposes the app id, business id and the key and secret pair used for network requests through
 * getters; the only constructor is private and takes an ElsaNetConfigMarker.
 */
package com.meituan.elsa.bean.config;

import androidx.annotation.Keep;

/**
 * 网络请求配置信息
 */
@Keep
public class ElsaNetConfig {

    private int appId;
    private String businessId;
    private String appKey = "YOUR_APP_KEY";
    private String appSecret = "YOUR_APP_SECRET";

    private ElsaNetConfig(ElsaNetConfigMarker marker) {
        throw null;
    }

    public static final class ElsaNetConfigMarker {

    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getBusinessId() {
        return businessId;
    }
}
