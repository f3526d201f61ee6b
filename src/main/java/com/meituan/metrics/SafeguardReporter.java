package com.meituan.metrics;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SafeguardReporter {

    /**
     * Returns null when LaunchDefender is not initialized, the stage has no prefs, or any step
     * throws (for example a null th), so callers must null-check. Pref values that are absent are
     * sent as "".
     */
    public static JSONObject buildSafeguardReport(Throwable th, String md5) {
        try {
            if (!LaunchDefender.getInstance().isInitialized()) {
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            // Assumes the stage is a LaunchDefendStage; any other type throws ClassCastException,
            // which the outer catch turns into a null result.
            LaunchDefendStage launchDefendStage = (LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage();
            SharedPreferences prefs = launchDefendStage.getPrefs();
            if (prefs == null) {
                return null;
            }
            jSONObject.put("type", "safeguard");
            jSONObject.put("platform", "Android");
            jSONObject.put("os", Build.VERSION.RELEASE);
            jSONObject.put("crashTime", MetricsUtils.getDateTimeString());
            jSONObject.put("project", "");
            jSONObject.put("appVersion", LaunchDefender.getInstance().getEnvironment().getAppVersion());
            jSONObject.put("userId", prefs.getString("user_id", ""));
            jSONObject.put("buildVersion", prefs.getString("app_build_version", ""));
            jSONObject.put("deviceProvider", Build.MANUFACTURER);
            jSONObject.put("deviceType", Build.MODEL);
            jSONObject.put("deviceId", prefs.getString("uuid", ""));
            jSONObject.put("token", LaunchDefender.getInstance().getEnvironment().getToken());
            jSONObject.put("md5", md5);
            StringWriter stringWriter = new StringWriter();
            // The "log" field holds the full printed trace, including cause chains, as one string.
            th.printStackTrace(new PrintWriter(stringWriter));
            jSONObject.put("log", stringWriter.toString());
            return jSONObject;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Never throws, so it can be called from a crash path. Nothing is sent or logged when the
     * report could not be built.
     */
    public static void reportCrash(Throwable th, String md5) {
        try {
            JSONObject buildSafeguardReport = buildSafeguardReport(th, md5);
            if (buildSafeguardReport != null) {
                androidx.core.math.CommonUtils.postBodyToUrl("https://safeguard.example/perf/crash", buildSafeguardReport.toString(), "text/plain");
                log("reportTrace: " + buildSafeguardReport);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * i goes into "value" as the count. A null str is sent as an empty md5. Returns null when
     * LaunchDefender is not initialized or any step fails, and logs the reason.
     */
    public static JSONObject buildCrashInterceptLog(int i, String str) {
        try {
            if (!LaunchDefender.getInstance().isInitialized()) {
                log("buildBabelEntity LD not init, return");
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("category_type", "fe_perf");
            jSONObject.put("category", "babel-general");
            jSONObject.put("env", buildEnvInfo());
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("ts", System.currentTimeMillis());
            jSONObject2.put("type", "crash.count.intercep");
            jSONObject2.put("value", i);
            JSONObject jSONObject3 = new JSONObject();
            RemoteConfig2 remoteConfig = RemoteConfig2.INSTANCE;
            jSONObject3.put("dyn_intercep_version", remoteConfig.getDynConfigVersion());
            jSONObject3.put("default_intercep_version", remoteConfig.getDefaultConfigVersion());
            if (str == null) {
                str = "";
            }
            jSONObject3.put("md5", str);
            jSONObject3.put("freeze", SafetyCushion.INSTANCE.prefs.getBoolean("sc_freeze", false));
            jSONObject2.put("tags", jSONObject3);
            // Setting index 0 on the empty array gives exactly one entry in "logs".
            jSONArray.put(0, jSONObject2);
            jSONObject.put("logs", jSONArray);
            log("buildBabelEntity: " + jSONObject);
            return jSONObject;
        } catch (Throwable th) {
            log("buildBabelEntity: " + Log.getStackTraceString(th));
            return null;
        }
    }

    /**
     * Never returns null. If a step throws, for example because the prefs are null, the object
     * keeps the fields put before the failure. Defaults differ by key: uuid and user_id fall back
     * to the string "null", device_level to "UNKNOWN", the rest to "".
     */
    public static JSONObject buildEnvInfo() {
        JSONObject jSONObject = new JSONObject();
        try {
            String appName = LaunchDefender.getInstance().getEnvironment().getAppName();
            String token = LaunchDefender.getInstance().getEnvironment().getToken();
            SharedPreferences prefs = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs();
            jSONObject.put("os", "Android");
            if (appName == null) {
                appName = "";
            }
            jSONObject.put("app", appName);
            jSONObject.put("osVersion", Build.VERSION.RELEASE);
            // This uses BRAND, while the safeguard report fills the same key from MANUFACTURER.
            jSONObject.put("deviceProvider", Build.BRAND);
            jSONObject.put("deviceType", Build.MODEL);
            jSONObject.put("appVersion", prefs.getString("app_version", ""));
            jSONObject.put("babelid", prefs.getString("uuid", "null"));
            jSONObject.put("userId", prefs.getString("user_id", "null"));
            if (token == null) {
                token = "";
            }
            jSONObject.put("token", token);
            jSONObject.put("deviceLevel", prefs.getString("device_level", "UNKNOWN"));
            jSONObject.put("appBuildVersion", prefs.getString("app_build_version", ""));
        } catch (Throwable ignored) {
        }
        return jSONObject;
    }

    public static void log(String str) {
        // Prints only while the debug flag is set; otherwise the call is a no-op.
        if (SafetyCushion.INSTANCE.debug) {
            System.out.println("SafetyCushion Reporter: " + str);
        }
    }
}
