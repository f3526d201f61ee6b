package com.meituan.android.httpdns;

import android.content.Context;

/**
 * Loads the HTTPDNS config for a city and keeps it updated (ServiceLoader key "ConfigInit").
 */
public interface IConfigInit {
    void init(Context context, String cityId);

    /** Given each config update. */
    interface ConfigCallback {
        void applyConfig(DnsConfig.Config2 config);
    }
}
