/*
 * Plain data holding request-wide values such as the app id, platform, fingerprint, timestamp,
 * nonce and app details.
 */
package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCRequestCommonParamsPayload extends MTCBasePayload {
    public String appId;
    public String basePlatform;
    public String fingerprint;
    public long ts;
    public String nonce;
    public String source;
    public String mtVersion;
    public String mtDeviceId;
    public String mtApp;

    public MTCRequestCommonParamsPayload(String appId) {
        // appId also fills the inherited gameId, so both fields hold the same value.
        super(appId);
        this.appId = appId;
    }
}
