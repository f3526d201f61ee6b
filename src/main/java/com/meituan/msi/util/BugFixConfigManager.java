/*
 * Holds a process-wide BugFixConfig that Horn remote configuration replaces at runtime.
 * initBugFixConfig builds one callback, hands it to Horn.accessCache and then to Horn.register for
 * the same key. Each successful, non-empty payload is logged, parsed with a lenient Gson and, if
 * parsing yields an object, swapped in as the new config. Until that happens, or after a parse
 * failure, callers of getConfig see the defaults: the display-metrics fix off and no referers.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.MsiLogger;

import java.util.List;

@Deprecated
public final class BugFixConfigManager {
    /**
     * Lenient mode makes Gson accept loosely formed JSON in the remote payload rather than
     * rejecting it.
     */
    public static final Gson gson = new GsonBuilder().setLenient().create();
    public static BugFixConfig config = new BugFixConfig();

    public static void initBugFixConfig() {
        HornCallback hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String result) {
                MsiLogger.e("msi_bug_fix_config: horn onChanged result = " + result);
                if (isSuccess && !TextUtils.isEmpty(result)) {
                    // A failed parse leaves tmpConfig null, so the config already in place stays
                    // active.
                    BugFixConfig tmpConfig = null;
                    try {
                        tmpConfig = gson.fromJson(result, BugFixConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tmpConfig != null) {
                        synchronized (BugFixConfig.class) {
                            config = tmpConfig;
                        }
                    }
                }
            }
        };
        // Both calls receive the same callback, so cached and updated payloads go through
        // identical parsing and replacement.
        Horn.accessCache("msi_bugfix_config_android", hornCallback);
        Horn.register("msi_bugfix_config_android", hornCallback);
    }

    public static BugFixConfig getConfig() {
        return config;
    }

    public static final class BugFixConfig {
        //是否开启获取DisplayMetrics修复逻辑
        @SerializedName("enable_use_display_metrics")
        public boolean enableDisplayMetrics = false;
        @SerializedName("enabled_referer_list")
        public List<String> refererList;

        public boolean containsReferer(String hi) {
            // A missing list means no referer is enabled; matching uses String equality, so it is
            // exact and case-sensitive.
            return refererList == null ? false : refererList.contains(hi);
        }
    }
}
