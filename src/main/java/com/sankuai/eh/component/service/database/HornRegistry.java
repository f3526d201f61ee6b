/*
 * Registers once with Horn for the "financial_container_config" config. The query carries the
 * component version and the host app's name and version. When Horn reports a change, the callback
 * logs the content and posts a ParamStore-wrapped copy of it to ThreadManager. logMessage forwards
 * text to CacheHub's logger.
 */
package com.sankuai.eh.component.service.database;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.sankuai.eh.component.service.ServiceHost;
import com.sankuai.eh.component.service.tools.Logger2;
import com.sankuai.eh.component.service.utils.thread.ThreadManager;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class HornRegistry {
    public static boolean registered;
    /** Read to load this class (its static set-up) before the store starts. */
    public static boolean loaded;

    static {
        new WeakHashMap<>();
    }

    public static final HornCallback hornCallback = new HornCallback() {
        @Override
        public final void onChanged(boolean changed, String content) {
            // Calls with changed false do nothing.
            if (changed) {
                boolean alreadyRegistered = HornRegistry.registered;
                Logger2.log(content);
                ThreadManager.getInstance().post(ParamStore.wrapString(content));
            }
        }
    };

    public static void register() {
        // Repeat calls do nothing, so the Horn callback is registered once.
        if (registered) {
            return;
        }
        registered = true;
        // ThreadManager is prepared before Horn.register, so it is set up before the callback can
        // post to it.
        ThreadManager.getInstance().prepare();
        HornCallback callback = hornCallback;
        HashMap<String, Object> query = new HashMap<>();
        query.put("ehcVersion", "1.9.0");
        // This relies on ServiceHost.appConfig being set already, which ServiceHost.init does
        // before calling register.
        query.put("ehcAppName", ServiceHost.getAppConfig().getAppName());
        query.put("ehcAppVersion", ServiceHost.getAppConfig().getAppVersion());
        DebugLogger2.initDebugTools();
        Horn.register("financial_container_config", callback, query);
    }

    public static void logMessage(String message) {
        CacheHub.logger.write(message);
    }
}
