/*
 * Receives remote config pushes for the DNS SDK, parses the JSON body with Gson and passes the
 * result to the listener captured when the callback was built.
 */
package com.meituan.android.httpdns;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;

public final class HornConfigCallback implements HornCallback {
    public final IConfigInit.ConfigCallback listener;

    public HornConfigCallback() {
        // The listener is read only once, here, so a later change to ConfigListener.neoInstance
        // does not reach an existing callback.
        listener = ConfigListener.neoInstance;
    }

    @Override
    public final void onChanged(boolean enabled, String bodyJson) {
        IConfigInit.ConfigCallback configListener = listener;
        HttpDnsUtils.ensureInitialized();
        if (!enabled || TextUtils.isEmpty(bodyJson)) {
            return;
        }
        DnsConfig.Config2 config = null;
        // A parse failure prints the stack trace and leaves config null.
        try {
            config = new Gson().fromJson(bodyJson, DnsConfig.Config2.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (configListener != null) {
            ((ConfigListener) configListener).applyConfig(config);
        }
    }
}
