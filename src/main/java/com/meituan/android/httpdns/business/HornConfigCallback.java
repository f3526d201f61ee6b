package com.meituan.android.httpdns.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.httpdns.IConfigInit;
import com.meituan.android.httpdns.DnsConfig;
import com.meituan.android.httpdns.ConfigListener;

/**
 * Receives Horn updates for the DNS config and passes them to ConfigListener.neoInstance, which is
 * captured once at construction.
 */
public final class HornConfigCallback implements HornCallback {
    public final IConfigInit.ConfigCallback listener;

    public HornConfigCallback() {
        ConfigListener configListener;
        configListener = ConfigListener.neoInstance;
        this.listener = configListener;
    }

    @Override
    public final void onChanged(boolean success, String content) {
        IConfigInit.ConfigCallback configCallback = this.listener;
        // Updates flagged as failed and empty content are ignored.
        if (success && !TextUtils.isEmpty(content)) {
            DnsConfig.Config2 config = null;
            try {
                config = new Gson().fromJson(content, DnsConfig.Config2.class);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Unlike ConfigInitImpl, a parse failure still calls applyConfig, which then receives
            // null.
            if (configCallback != null) {
                ((ConfigListener) configCallback).applyConfig(config);
            }
        }
    }
}
