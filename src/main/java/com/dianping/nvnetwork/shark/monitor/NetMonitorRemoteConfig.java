package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The network-quality monitor's remote config: subscribes once to its Horn key and applies the
 * cached and every later pushed config to NetMonitorConfig.
 */
public final class NetMonitorRemoteConfig {
    public static final String HORN_KEY = "shark_net_monitor";
    private static final AtomicBoolean subscribed = new AtomicBoolean(false);

    private NetMonitorRemoteConfig() {
    }

    /** Subscribes on the first call; later calls do nothing. */
    public static void subscribe() {
        if (!subscribed.compareAndSet(false, true)) {
            return;
        }
        apply(Horn.accessCache(HORN_KEY));
        Horn.register(HORN_KEY, new HornCallback() {
            @Override
            public void onChanged(boolean available, String result) {
                if (available) {
                    apply(result);
                }
            }
        });
    }

    /** A config that is empty or not a JSON object leaves the current one. */
    static void apply(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            NetMonitorConfig.getInstance().applyConfig(new JSONObject(config));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
