/*
 * Decides whether a location may update the cache, judging by its source tag against a
 * comma-delimited blacklist. The list is read once, when the lazily built shared instance is
 * created, from the "privacy_horn_config" preferences under cacheConfig. If the preferences are
 * missing, the string is empty or the JSON is unparsable, the default list holding only "fast"
 * remains.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONObject;

public class CacheConfig {

    private static final String TAG = "CacheConfig ";

    private static CacheConfig instance;
    private static final String FROM_BLACK_LIST = "fromBlackList";
    private static final String FROM_BLACK_LIST_DEFAULT = "fast";
    private String fromBlackList = "," + FROM_BLACK_LIST_DEFAULT + ",";
    public static final String CACHE_CONFIG = "cacheConfig";

    private CacheConfig() {
        SharedPreferences sp = CIPSCenter.getSharedPreferences("privacy_horn_config");
        if (sp == null) {
            return;
        }
        String configStr = sp.getString(CACHE_CONFIG, "");
        if ("".equals(configStr)) {
            return;
        }
        try {
            JSONObject config = new JSONObject(configStr);
            // When the key is absent, optString returns "fast", so the list is the same as the
            // field default.
            fromBlackList = config.optString(FROM_BLACK_LIST, FROM_BLACK_LIST_DEFAULT);
            // The commas make the contains check below match whole entries only: "fast,gps"
            // becomes ",fast,gps,", which matches ",gps," but not ",gp,". The field default is
            // wrapped the same way.
            fromBlackList = "," + fromBlackList + ",";
        } catch (Exception e) {
        }
    }

    public static CacheConfig getInstance() {
        if (instance == null) {
            synchronized (CacheConfig.class) {
                if (instance == null) {
                    instance = new CacheConfig();
                }
            }
        }
        return instance;
    }

    public boolean allowUpdateCacheByFrom(MtLocation location) {
        if (location == null) {
            return false;
        }
        if (!LocationUtils.isValidLatLon(location)) {
            LogUtils.d(TAG + "location is not valid");
            return false;
        }

        String from = location.getFrom();
        // Scene 1 replaces the location's own tag with "fast", so under the default list every
        // scene-1 location is refused.
        if (location.getLocationScene() == 1) {
            from = "fast";
        }
        if (TextUtils.isEmpty(from)) {
            return false;
        } else {
            // For example, tag "gps" against ",fast," searches for ",gps,", finds nothing and
            // returns true, while tag "fast" is found and returns false.
            return !(fromBlackList.contains("," + from + ","));
        }
    }
}
