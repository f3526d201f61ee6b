package com.dianping.logreportswitcher;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.logreportswitcher.utils.ConfigPreferences;
import com.dianping.logreportswitcher.utils.ConfigSyncManager;
import com.dianping.monitor.MonitorConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The report-switch config of this app: the app's context and monitor settings, and the config
 * last fetched from the config server, kept in ConfigPreferences. Its "hertz" array holds the
 * sample rates of the metrics ([{"id": key, "sample": fraction}, ...]).
 */
public final class ReportSwitchConfig {
    public static final String KEY_CONFIG = "config_content_key";
    public static final String KEY_MODIFIED_TIME = "config_modified_time_key";

    private static final ReportSwitchConfig INSTANCE = new ReportSwitchConfig();

    private volatile Context context;
    public volatile MonitorConfig monitorConfig;

    private ReportSwitchConfig() {
    }

    public static ReportSwitchConfig getInstance() {
        return INSTANCE;
    }

    /** Sets the app's context and monitor settings; the first context given stays. */
    public void init(Context ctx, MonitorConfig config) {
        if (context == null && ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
        if (config != null) {
            monitorConfig = config;
        }
    }

    public Context getContext() {
        return context;
    }

    /** Keeps a fetched config and when it came. */
    public void saveConfig(String content) {
        ConfigPreferences.putString(KEY_CONFIG, content);
        ConfigPreferences.putLong(KEY_MODIFIED_TIME, System.currentTimeMillis());
    }

    /** The fetch has its answer: a later fetch may start. */
    public void onFetchFinished() {
        if (ConfigSyncManager.running != null) {
            ConfigSyncManager.running.set(false);
        }
    }

    /** The sample-rate array of the kept config as JSON text; empty when there is none. */
    public String getSampleConfig() {
        String content = ConfigPreferences.getString(KEY_CONFIG);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            JSONArray hertz = new JSONObject(content).optJSONArray("hertz");
            return hertz == null ? "" : hertz.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
