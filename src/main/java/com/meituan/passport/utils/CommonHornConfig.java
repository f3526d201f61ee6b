/*
 * Holds the common login switches as a CommonHornBean, filled from the remote config key
 * "accountCommonLoginConfig_Android". Every getter calls loadConfig first. On its first call,
 * loadConfig parses the copy cached in passport storage and registers a callback that caches and
 * parses later pushes. parseConfig swaps the whole volatile config reference, so readers see
 * either the old bean or the new one, never a mix. Until some JSON parses, the getters return the
 * defaults of a fresh CommonHornBean.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.pojo.CommonHornBean;

public final class CommonHornConfig {

    /**
     * Replaced as a whole and never mutated here, so a caller holding the reference keeps one
     * consistent set of switches.
     */
    public static volatile CommonHornBean config = new CommonHornBean();

    public static volatile boolean configLoaded = false;

    public static boolean isLogoutWhenTimeOutEnabled() {
        loadConfig();
        return config.enableLogoutWhenCheckTimeOut;
    }

    public static boolean isBindTokenMpeDisabled() {
        loadConfig();
        return config.disableBindTokenMpe;
    }

    public static boolean isStandardCookieDisabled() {
        loadConfig();
        return config.disableStandardCookie;
    }

    public static boolean isStandardCookieMonitorDisabled() {
        loadConfig();
        return config.disableStandardCookieMonitor;
    }

    public static boolean isNetIdOAuthDisabled() {
        loadConfig();
        return config.disableNetIdOAuth;
    }

    /** Whether the reasons one-key login was not offered are reported (OneKeyLoginMonitor). */
    public static boolean isOneKeyMonitorEnabled() {
        loadConfig();
        return config.enableOneKeyMonitor;
    }

    public static boolean isRecommendShowAgreement() {
        loadConfig();
        return config.recommendShowAgreement;
    }

    /**
     * configLoaded is set before loading, so later calls return at once even if loading throws.
     * synchronized keeps two first callers from registering the callback twice.
     */
    public static synchronized void loadConfig() {
        if (configLoaded) {
            return;
        }
        configLoaded = true;
        CIPStorageCenter storage = PassportUtils.getPassportStorage();
        com.alipay.sdk.m.u.b_2.y("CommonHornUtils.registerHorn", "", "");
        // Without storage, parseConfig gets null and does nothing, so the defaults stay until the
        // callback delivers a value.
        parseConfig(storage != null ? storage.getString("accountCommonLoginConfig_Android", "")
                : null);
        Horn.register("accountCommonLoginConfig_Android", new HornCallback() {
            @Override
            public void onChanged(boolean isExist, String s) {
                // Absent or empty pushes are ignored, so the last good config stays both in memory
                // and in storage.
                if (isExist && !TextUtils.isEmpty(s)) {
                    if (storage != null) {
                        storage.setString("accountCommonLoginConfig_Android", s);
                    }
                    parseConfig(s);
                }
            }
        });
    }

    public static void parseConfig(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                JsonParser parse = new JsonParser();
                Gson gson = new Gson();
                CommonHornBean bean = gson.fromJson(parse.parse(string), CommonHornBean.class);
                // A JSON null gives a null bean and keeps the current config. Malformed JSON
                // throws inside the try and likewise leaves config unchanged.
                if (null != bean) config = bean;
                com.alipay.sdk.m.u.b_2.y("parseConfigResult", "hornBean =" + config.toString(), "");
            } catch (Exception e) {
                com.alipay.sdk.m.u.b_2.y("parseConfigResult", "Exception e=" + e, "");
            }
        }
    }
}
