/*
 * Process-wide holder of a JSON config delivered through Horn that gives, per app id, an arena key
 * and whether QuickJS is forced. The single instance is built lazily; its constructor registers a
 * change listener and then parses the cached config, so values are ready at once. Each enabled,
 * non-empty update is reparsed, and EngineManager is then told the config changed.
 */
package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class QuickJSWhiteListConfig {
    public Map<String, String> arenaKeys;
    public HashSet quickJSAppIds;
    /**
     * Volatile so that the double-checked read in getInstance sees a fully built object.
     */
    public static volatile QuickJSWhiteListConfig instance;

    public QuickJSWhiteListConfig() {
        this.arenaKeys = Collections.emptyMap();
        this.quickJSAppIds = new HashSet();
        Horn.register("msc_quickjs_biz_whiteList_config", new HornCallback() {
            @Override
            public void onChanged(boolean enable, String config) {
                // Disabled or empty updates are ignored and leave the current values in place.
                if (enable && !TextUtils.isEmpty(config)) {
                    QuickJSWhiteListConfig.this.parseConfig(config);
                    EngineManager.onQuickJSConfigChanged();
                }
            }
        });
        parseConfig(Horn.accessCache("msc_quickjs_biz_whiteList_config"));
    }

    public static QuickJSWhiteListConfig getInstance() {
        if (instance == null) {
            synchronized (QuickJSWhiteListConfig.class) {
                if (instance == null) {
                    instance = new QuickJSWhiteListConfig();
                }
            }
        }
        return instance;
    }

    public void parseConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                HashMap arenaKeyMap = new HashMap();
                // The id set is cleared and refilled in place, while arenaKeys is replaced by a
                // new map only after every entry has parsed.
                this.quickJSAppIds.clear();
                Iterator appIds = root.keys();
                while (appIds.hasNext()) {
                    String appId = (String) appIds.next();
                    // Each value must be an object; for example,
                    // {"a":{"arenaKey":"k","forceQuickJS":true},"b":{}} yields arenaKeys {a=k} and
                    // ids {a}.
                    JSONObject appConfig = root.getJSONObject(appId);
                    if (appConfig.has("arenaKey")) {
                        arenaKeyMap.put(appId, appConfig.getString("arenaKey"));
                    }
                    if (appConfig.has("forceQuickJS") && appConfig.getBoolean("forceQuickJS")) {
                        this.quickJSAppIds.add(appId);
                    }
                }
                this.arenaKeys = arenaKeyMap;
            } catch (Exception e) {
                MSCLogger.error("MSCHornQuickJSWhiteListConfig", "Failed to parse QuickJS config");
            }
        }
    }

    public static Set<String> getQuickJSAppIds() {
        // Returns the instance's own set, which later updates clear and refill.
        return getInstance().quickJSAppIds;
    }

    public static Map<String, String> getArenaKeys() {
        return getInstance().arenaKeys;
    }
}
