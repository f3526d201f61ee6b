/*
 * Holds crash-protection rules fetched from a remote endpoint and answers whether a given
 * exception should be protected. init loads the last default and dynamic configs from
 * SafetyCushion's preferences, then fetches a fresh copy, either inline or on a background task.
 * onReceiveConfig parses the response, persists each section it contains and notifies
 * SafetyCushion's listeners. The two shouldProtect methods match a throwable either against the
 * default config's exception types and thread names, or against hashes of its filtered stack in
 * the dynamic config. SafetyCushion must have set its prefs and tag before init runs.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.passport.standard.PassportUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteConfig2 {
    /**
     * Single shared instance that SafetyCushion reads and calls directly.
     */
    public static final RemoteConfig2 INSTANCE = new RemoteConfig2();
    public String appVersion;
    public String uuid;
    public boolean initialized;
    public String projectName;
    public String baseUrl;
    public String logPrefix = "";
    public String defaultConfigCommitId;
    public String dynConfigCommitId;
    public String defaultConfigVersion;
    public String dynConfigVersion;
    /**
     * Volatile because onReceiveConfig can replace it from a background fetch while
     * shouldProtectByDynConfig reads it without the lock.
     */
    public volatile JSONObject dynConfig;
    public volatile JSONObject defaultConfig;
    /**
     * Raw last response. It stays null until a non-empty response has parsed, and
     * SafetyCushion.isReady uses that as its readiness test.
     */
    public JSONObject fullConfig;
    /**
     * Wall-clock millis of the last fetch attempt, or 0 before any attempt; used to throttle
     * fetches to one per five minutes.
     */
    public long lastFetchTime = 0;
    /**
     * -1 means no response info has been recorded yet. When httpGet supplies no entry, the
     * previous value is kept.
     */
    public int lastResponseCode = -1;
    public long lastResponseDuration = -1;

    public final void init() {
        try {
            LaunchDefender.getInstance().getEnvironment();
            this.baseUrl = "https://h.example";
            this.appVersion = LaunchDefender.getInstance().getEnvironment().getApkUrl();
            LaunchDefender.getInstance().getEnvironment();
            LaunchDefender.getInstance().isDebug();
            this.projectName = "";
            // A missing uuid becomes the empty string and is still sent in the query.
            this.uuid = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs().getString("uuid", "");
            // Needs SafetyCushion's tag and prefs to be set already. If prefs is null, the
            // getString below throws, and the catch leaves both configs as empty objects.
            this.logPrefix = SafetyCushion.INSTANCE.tag + "-Config: ";
            SharedPreferences sharedPref = SafetyCushion.INSTANCE.prefs;
            this.defaultConfigCommitId = sharedPref.getString("SCDefaultConfigCommitId", "");
            this.dynConfigCommitId = sharedPref.getString("SCDynConfigCommitId", "");
            this.defaultConfigVersion = sharedPref.getString("SCDefaultConfigVersion", "");
            this.dynConfigVersion = sharedPref.getString("SCDynConfigVersion", "");
            // Cached configs default to "{}", so a first run gets empty objects rather than nulls.
            this.defaultConfig = new JSONObject(sharedPref.getString("SCDefaultConfig", "{}"));
            this.dynConfig = new JSONObject(sharedPref.getString("SCDynConfig", "{}"));
            // Must be set before fetchConfig, which does nothing while initialized is false.
            this.initialized = true;
            log(">> fetchConfig");
            // In degraded mode the fetch runs synchronously on the calling thread. Otherwise it
            // goes to MetricsUtils.runInBackground through ConfigFetchTask.
            if (LaunchDefender.getInstance().isDegraded()) {
                fetchConfig();
            } else {
                MetricsUtils.runInBackground(new ConfigFetchTask(this));
            }
        } catch (Throwable th) {
            // Any failure leaves non-null empty configs, so the shouldProtect checks find no rules
            // instead of meeting null.
            this.defaultConfig = new JSONObject();
            this.dynConfig = new JSONObject();
            log(Log.getStackTraceString(th));
        }
    }

    public final void log(String message) {
        if (SafetyCushion.INSTANCE.debug) {
            System.out.println(this.logPrefix + message);
        }
    }

    /**
     * Synchronized with shouldProtectByDefaultConfig and the version getters. A null or empty json
     * changes nothing, and a parse error is only logged.
     */
    public final synchronized void onReceiveConfig(String json) {
        SafetyCushion safetyCushion = SafetyCushion.INSTANCE;
        try {
            if (!TextUtils.isEmpty(json)) {
                this.fullConfig = new JSONObject(json);
                log("onReceiveConfig: " + json);
                SharedPreferences.Editor editor = safetyCushion.prefs.edit();
                // A section missing from the response keeps its current values and stored copy.
                // Only sections that are present overwrite memory and preferences.
                JSONObject dynamicConfig = this.fullConfig.optJSONObject("dynamicConfig");
                if (dynamicConfig != null) {
                    JSONObject newDynConfig = dynamicConfig.optJSONObject("dynConfig");
                    // A dynamicConfig section without a dynConfig object replaces the rules with
                    // an empty object, and that empty object is what gets persisted.
                    this.dynConfig = newDynConfig != null ? newDynConfig : new JSONObject();
                    this.dynConfigVersion = dynamicConfig.optString("version");
                    this.dynConfigCommitId = dynamicConfig.optString("commitId");
                    editor.putString("SCDynConfig", this.dynConfig.toString());
                    editor.putString("SCDynConfigVersion", this.dynConfigVersion);
                    editor.putString("SCDynConfigCommitId", this.dynConfigCommitId);
                } else if (this.dynConfig == null) {
                    this.dynConfig = new JSONObject();
                }
                JSONObject defaultConfig = this.fullConfig.optJSONObject("defaultConfig");
                if (defaultConfig != null) {
                    this.defaultConfig = defaultConfig;
                    this.defaultConfigVersion = this.defaultConfig.optString("version");
                    this.defaultConfigCommitId = this.defaultConfig.optString("commitId");
                    editor.putString("SCDefaultConfig", this.defaultConfig.toString());
                    editor.putString("SCDefaultConfigVersion", this.defaultConfigVersion);
                    editor.putString("SCDefaultConfigCommitId", this.defaultConfigCommitId);
                } else if (this.defaultConfig == null) {
                    this.defaultConfig = new JSONObject();
                }
                // apply writes asynchronously. Listeners receive the whole parsed response, not
                // just the two sections.
                editor.apply();
                for (SafetyCushion.ConfigListener listener : safetyCushion.listeners) {
                    listener.onConfigReceived(this.fullConfig);
                }
                if (SafetyCushion.INSTANCE.debug) {
                    log(">> onReceiveConfig dynConfig: " + this.dynConfig.toString());
                    log(">> onReceiveConfig defaultConfig: " + this.defaultConfig.toString());
                }
            }
        } catch (Throwable throwable) {
            log(">> onReceiveConfig error: " + throwable.getMessage());
        }
    }


    public final void fetchConfig() {
        try {
            long now = System.currentTimeMillis();
            // Throttle example: a fetch at t=1,000,000 ms blocks further calls until t=1,300,000.
            // The time is recorded before the request, so a failed request also starts the wait.
            if (lastFetchTime > 0L && now - lastFetchTime < 300000L) return;
            lastFetchTime = now;
            log(">> fetchConfig");

            if (initialized && !TextUtils.isEmpty(baseUrl)) {
                // The request is a blocking GET made with two 2000 ms timeouts passed to
                // MetricsUtils.httpGet.
                String url = baseUrl + "/api/app-aggregation/request" +
                        "?project=" + projectName +
                        "&appVersion=" + appVersion +
                        "&uuid=" + uuid;

                // httpGet may fill this map with responseCode and responseDuration entries.
                HashMap<String, Object> responseInfo = new HashMap<>();
                String json = MetricsUtils.httpGet(url, 2000, 2000, responseInfo);

                log("fetchConfig " + url);
                // Called even when the request produced nothing, because a null or empty body
                // leaves the configs unchanged.
                onReceiveConfig(json);

                Object responseCode = responseInfo.get("responseCode");
                // responseCode must be an Integer and responseDuration a Long. Any other type
                // throws, and the outer catch swallows it.
                lastResponseCode = responseCode == null ? lastResponseCode : (Integer) responseCode;

                Object responseDuration = responseInfo.get("responseDuration");
                lastResponseDuration = responseDuration == null ? lastResponseDuration : (Long) responseDuration;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true on the first match, checked in order. First comes a listed exception type
     * contained in throwable.toString(), so the entry "NullPointerException" matches
     * "java.lang.NullPointerException: x". Next comes a thread name equal to the thread's name. An
     * empty exceptionTypes entry matches every throwable, since contains("") is true.
     */
    public final synchronized boolean shouldProtectByDefaultConfig(Thread thread, Throwable throwable) {
        log(">> shouldProtectByDefaultConfig");
        if (defaultConfig == null) {
            return false;
        }
        JSONArray exceptionTypes = defaultConfig.optJSONArray("exceptionTypes");
        JSONArray threadNames = defaultConfig.optJSONArray("threadNames");
        JSONArray pageNames = defaultConfig.optJSONArray("pageNames");
        if (exceptionTypes != null) {
            String msg = throwable.toString();
            log("shouldProtectByDefaultConfig, msg: " + msg);
            for (int i = 0; i < exceptionTypes.length(); i++) {
                String type = exceptionTypes.optString(i);
                log("shouldProtectByDefaultConfig, exceptionType: " + type);
                if (msg.contains(type)) {
                    return true;
                }
            }
        }
        if (threadNames != null) {
            String actualThreadName = thread.getName();
            for (int i = 0; i < threadNames.length(); i++) {
                String threadName = threadNames.optString(i);
                log("shouldProtectByDefaultConfig, threadName: " + threadName);
                // Thread names must match exactly, including case.
                if (threadName != null && threadName.equals(actualThreadName)) {
                    return true;
                }
            }
        }
        if (pageNames != null) {
            LaunchDefender.getInstance().getEnvironment().getCache();
            for (int i = 0; i < pageNames.length(); i++) {
                String pageName = pageNames.optString(i);
                log("shouldProtectByDefaultConfig, pageName: " + pageName);
                if (pageName != null && pageName.equals(null)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Not synchronized, so it relies on dynConfig being volatile. It returns true only if some
     * entry of dynConfig's stack array contains the MD5 of the throwable's filtered stack trace.
     */
    public final boolean shouldProtectByDynConfig(Thread thread, Throwable th) {
        log(">> shouldProtectByDynConfig");
        if (!initialized || thread == null) {
            return false;
        }
        if (this.dynConfig == null) {
            log("shouldProtectByDynConfig, dynConfig is null");
            return false;
        }
        JSONArray stackArr = this.dynConfig.optJSONArray("stack");
        if (stackArr != null && stackArr.length() != 0) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            // Uses the same filtering as SafetyCushion.saveBuTraceMd5, so the hashes line up with
            // the stored sc_last_md5.
            String filteredStr = SafetyCushion.INSTANCE.filterStackTrace(sw.toString());
            String md5 = PassportUtils.md5(filteredStr);
            if (md5 != null) {
                for (int i = 0; i < stackArr.length(); i++) {
                    String stackMd5 = stackArr.optString(i);
                    // An entry matches if the hash appears anywhere inside it, not only when the
                    // two are equal.
                    if (!TextUtils.isEmpty(stackMd5) && stackMd5.contains(md5)) {
                        log("shouldProtectByDynConfig return true");
                        return true;
                    }
                }
            }
            log("shouldProtectByDynConfig return false");
            return false;
        }
        log("shouldProtectByDynConfig, stackArr is null or empty");
        return false;
    }

    /**
     * Synchronized so the version is read consistently with onReceiveConfig's writes.
     */
    public final synchronized String getDefaultConfigVersion() {
        return defaultConfigVersion;
    }

    public final synchronized String getDynConfigVersion() {
        return dynConfigVersion;
    }
}
