/*
 * Wraps the SharedPreferences returned by MapCoreSdk.getPrefs in a lazily created shared instance
 * that stores the map key, map type, platform, sig, identity keys, per-key logo URLs and two cache
 * config versions. Every write goes through apply, so the value is visible in memory at once and
 * reaches disk asynchronously. Reads fall back to an empty string or 0 when a key is absent.
 */
package com.sankuai.meituan.mapsdk.mapcore.preference;

import android.content.SharedPreferences;

import com.sankuai.meituan.mapsdk.mapcore.MapCoreSdk;

public final class MapPreferences {
    public SharedPreferences prefs;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static MapPreferences getInstance() {
        if (instance == null) {
            synchronized (MapPreferences.class) {
                if (instance == null) {
                    instance = new MapPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    public volatile static MapPreferences instance = null;

    public MapPreferences() {
        prefs = (SharedPreferences) MapCoreSdk.getPrefs();
    }

    public final String getString(String key) {
        return prefs.getString(key, "");
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Logo URLs are stored per map key under the mt_map_logo_url_ prefix, the same key
     * getMapLogoUrl reads.
     */
    public final void setMapLogoUrl(String mapKey, String url) {
        String key = "mt_map_logo_url_" + mapKey;
        prefs.edit().putString(key, url).apply();
    }

    /**
     * Returns 0 until setCleanMapCacheConfigVersion has stored a value.
     */
    public final int getCleanMapCacheConfigVersion() {
        return prefs.getInt("horn_clean_map_cache_config_version", 0);
    }

    public final int getUploadMapCacheConfigVersion() {
        return prefs.getInt("horn_upload_map_cache_config_version", 0);
    }

    public final void setCleanMapCacheConfigVersion(int version) {
        prefs.edit().putInt("horn_clean_map_cache_config_version", version).apply();
    }

    public final void setUploadMapCacheConfigVersion(int version) {
        prefs.edit().putInt("horn_upload_map_cache_config_version", version).apply();
    }

    public final void setIdentityDeviceKey(String deviceKey) {
        prefs.edit().putString("identity_device_key", deviceKey).apply();
    }

    public final void setIdentityUserKey(String userKey) {
        prefs.edit().putString("identity_user_key", userKey).apply();
    }

    public final void setMapKey(String mapKey) {
        prefs.edit().putString("map_key", mapKey).apply();
    }

    public final void setMapType(int type) {
        prefs.edit().putInt("map_type", type).apply();
    }

    public final void setPlatform(int platform) {
        prefs.edit().putInt("platform", platform).apply();
    }

    public final void setSig(String sig) {
        prefs.edit().putString("sig", sig).apply();
    }

    public final String getMapKey() {
        return prefs.getString("map_key", "");
    }

    public final String getMapLogoUrl(String mapKey) {
        return prefs.getString("mt_map_logo_url_" + mapKey, "");
    }
}
