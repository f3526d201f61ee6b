/*
 * Assembles the common request parameter map from the device id, the guard fingerprint and fixed
 * platform and app fields, and adds a fresh nonce and timestamp on each call.
 */
package com.meituan.android.mtc.network.base.fetcher;

import com.meituan.android.mtc.utils.DeviceInfo;
import com.meituan.android.mtc.utils.GuardHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class MeituanParamsFetcher implements ParamsFetcher {

    @Override
    public final Map fetchParams() {
        HashMap<String, Object> params = new HashMap<>();
        String fingerprint = GuardHelper.makeFingerprint();
        params.put("mtDeviceId", DeviceInfo.getDeviceId());
        params.put("source", 3);
        params.put("basePlatform", "Android");
        params.put("fingerprint", fingerprint);
        params.put("mtVersion", DeviceInfo.getMtVersion());
        // The nonce is a random UUID with its dashes removed, giving 32 hex characters, so each
        // call produces a new one.
        params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("ts", System.currentTimeMillis());
        params.put("mtApp", "meituan");
        return params;
    }
}
