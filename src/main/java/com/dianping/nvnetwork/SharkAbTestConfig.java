/*
 * JSON config whose typed getters can swap a key's value for an older one when the AB test values
 * do not apply. The constructor parses the text, then reads the AB test flag, the expiry and the
 * client version list once. On each call the getters consult useOldValues; when it holds, they
 * prefer a name_old key, return the fallback or null for a name_invalid key, and otherwise read
 * the key itself.
 */
package com.dianping.nvnetwork;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharkAbTestConfig extends JSONObject {

    public boolean abTestEnabled;
    /**
     * The expiry check compares load time, not call time, with expiresAt, so a config loaded
     * before expiry keeps its AB values for its whole lifetime.
     */
    public long loadedAt;
    public boolean versionValid;
    public long expiresAt;

    public SharkAbTestConfig(@NonNull String json) throws JSONException {
        super(json);

        abTestEnabled = false;
        loadedAt = System.currentTimeMillis();
        versionValid = false;

        // Reads go through super so the overridden getters are not consulted while the fields are
        // still being set. Without the sharkABTest key the other fields keep their defaults and
        // useOldValues returns false.
        if (abTestEnabled = super.has("sharkABTest")) {
            // A missing expiry defaults to Long.MAX_VALUE, so the config never expires.
            expiresAt = super.optLong("sharkABTestExpires", Long.MAX_VALUE);
            try {
                JSONArray versionsJson = super.optJSONArray("sharkABTestClientVersion");
                if (versionsJson != null) {
                    for (int i = 0; i < versionsJson.length(); i++) {
                        if (versionsJson.getString(i).equals(NVGlobal.appVersion())) {
                            versionValid = true;
                            break;
                        }
                    }
                } else {
                    // A missing version list, or any error while reading it, counts the version as
                    // valid.
                    versionValid = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                androidx.core.math.CommonUtils.logWarning("isVersionValid has some error: " + e.getMessage());
                versionValid = true;
            }
        }
    }

    @Override
    public final boolean optBoolean(@Nullable String name, boolean fallback) {
        if (useOldValues()) {
            // For example, with keys flag: true and flag_old: false, the old values give false.
            // With only flag_invalid present, the fallback is returned.
            String key = name + "_old";
            if (has(key)) {
                return super.optBoolean(key, fallback);
            }
            key = name + "_invalid";
            if (has(key)) {
                return fallback;
            }
        }
        return super.optBoolean(name, fallback);
    }

    @Override
    public final int optInt(@Nullable String name, int fallback) {
        if (useOldValues()) {
            String key = name + "_old";
            if (has(key)) {
                return super.optInt(key, fallback);
            }
            key = name + "_invalid";
            if (has(key)) {
                return fallback;
            }
        }
        return super.optInt(name, fallback);
    }

    @Override
    public final long optLong(@Nullable String name, long fallback) {
        if (useOldValues()) {
            String key = name + "_old";
            if (has(key)) {
                return super.optLong(key, fallback);
            }
            key = name + "_invalid";
            if (has(key)) {
                return fallback;
            }
        }
        return super.optLong(name, fallback);
    }

    @Nullable
    @Override
    public final JSONArray optJSONArray(@Nullable String name) {
        if (useOldValues()) {
            String key = name + "_old";
            if (has(key)) {
                return super.optJSONArray(key);
            }
            key = name + "_invalid";
            if (has(key)) {
                return null;
            }
        }
        return super.optJSONArray(name);
    }

    // The AB test values are ignored once expired or when this client version is not listed
    public final boolean useOldValues() {
        return abTestEnabled && (loadedAt > expiresAt || !versionValid);
    }
}
