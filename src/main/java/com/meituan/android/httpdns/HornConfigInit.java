/*
 * Sets up remote configuration at startup. It initializes the Horn client and registers a callback
 * for the "httpdns_sdk" key, passing the city id as a parameter. It then applies any cached config
 * at once, so cached settings take effect without waiting for a push.
 */
package com.meituan.android.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;

import java.util.HashMap;

public final class HornConfigInit implements IConfigInit {
    @Override
    public final void init(Context context, String cityId) {
        Horn.init(context);
        HashMap<String, Object> config = new HashMap<>();
        // A null city id leaves the parameter map empty.
        if (cityId != null){
            config.put("ci", cityId);
        }
        Horn.register("httpdns_sdk", new HornConfigCallback(),
                config);

        String hornCacheConfig = Horn.accessCache("httpdns_sdk");
        if (!TextUtils.isEmpty(hornCacheConfig)) {
            DnsConfig.Config2 config2 = null;
            try {
                config2 = new Gson().fromJson(hornCacheConfig, DnsConfig.Config2.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Only a cache entry that parses updates DnsConfig; an empty or unparseable cache
            // leaves the current settings as they are.
            if (null != config2) {
                DnsConfig.getInstance().updateConfig(config2);
            }
        }
    }
}
