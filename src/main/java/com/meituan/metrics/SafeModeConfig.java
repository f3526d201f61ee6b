/*
 * Keeps the fetched configuration in a volatile field and reads the blacklist, upgrade address and
 * app version from it, giving empty values before the first refresh.
 */
package com.meituan.metrics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SafeModeConfig extends BaseSafeModeConfig {

    public volatile JSONObject config;

    @Override
    public final void refresh() {
        // Uses the stored timeout, or 2000 when none is stored, for both timeouts of the request.
        final int timeout = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage())
                .getPrefs().getInt("timeout", 2000);
        config = fetchConfig(timeout);
    }

    @Override
    public final String[] getBlackList() {
        // optJSONArray returns null when the key is absent, so jsonArrayToStringArray may receive
        // null.
        JSONArray blackList = config == null ? new JSONArray() : config.optJSONArray("blackList");
        return MetricsUtils.jsonArrayToStringArray(blackList);
    }

    /**
     * @return 升级地址
     */
    @Override
    public final String getApkUrl() {
        return config == null ? "" : config.optString("apkUrl");
    }

    @Override
    public final String getAppVersion() {
        return config == null ? "" : config.optString("appVersion");
    }
}
