/*
 * Starts Horn, registers HornConfigCallback for the "httpdns_sdk" key, and then applies any cached
 * value of that key at once. Gson parses the cached JSON into DnsConfig.Config2, and only a
 * successfully parsed config is handed to DnsConfig.updateConfig.
 */
package com.meituan.android.httpdns.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.httpdns.IConfigInit;
import com.meituan.android.httpdns.DnsConfig;

import java.util.HashMap;

public class ConfigInitImpl implements IConfigInit {
    @Override
    public final void init(Context context, String cityId) {
        Horn.init(context);
        HashMap<String, Object> params = new HashMap<>();
        if (cityId != null) {
            params.put("ci", cityId);
        }
        // Register before reading the cache so that later updates reach the callback. The "ci" key
        // is sent only for non-null cityId.
        Horn.register("httpdns_sdk", new HornConfigCallback(), params);
        String cachedConfig = Horn.accessCache("httpdns_sdk");
        if (TextUtils.isEmpty(cachedConfig)) {
            return;
        }
        DnsConfig.Config2 config = null;
        try {
            // On a parse error the stack trace is printed and config stays null, so the current
            // DnsConfig is left unchanged.
            config = new Gson().fromJson(cachedConfig, DnsConfig.Config2.class);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (config != null) {
            DnsConfig.getInstance().updateConfig(config);
        }
    }
}
