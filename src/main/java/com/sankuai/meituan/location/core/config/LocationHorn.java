/*
 * Registers one Horn listener under the switch key; each delivery that is present passes its
 * content to APISwitchConfig.
 */
package com.sankuai.meituan.location.core.config;

import com.meituan.android.common.horn.Horn;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the remote config for the location switches once per process; each delivery updates
 * APISwitchConfig.
 */
public final class LocationHorn {
    private static final String KEY = "location_api_switch";
    private static final AtomicBoolean requested = new AtomicBoolean(false);

    private LocationHorn() {
    }

    public static void requestHorn() {
        // Only the caller that flips the flag registers; every later call returns at once.
        if (!requested.compareAndSet(false, true)) {
            return;
        }
        try {
            Horn.register(KEY, (present, content) -> {
                if (present) {
                    APISwitchConfig.getInstance().update(content);
                }
            });
        } catch (RuntimeException e) {
            // Resets the flag when registration throws, so a later call can try again.
            requested.set(false);
        }
    }
}
