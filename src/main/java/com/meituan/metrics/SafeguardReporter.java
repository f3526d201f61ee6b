/*
 * Builds and sends crash-related JSON payloads from launch-defense state. One payload is a crash
 * report with device, app and user fields plus the full stack trace. The other is a
 * crash-intercept count entry with an environment block and config-version tags. Both builders
 * return null when LaunchDefender is not initialised or anything throws, and in that case
 * reportCrash sends nothing. Debug output goes to standard output only when the SafetyCushion
 * debug flag is on.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SafeguardReporter {

    public static JSONObject buildSafeguardReport(Throwable th, String md5) {
        try {
            // reportCrash treats a null result as nothing to send.
            if (!LaunchDefender.getInstance().isInitialized()) {
                return null;
            }
            JSONObject report = new JSONObject();
            LaunchDefendStage launchDefendStage = (LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage();
            SharedPreferences prefs = launchDefendStage.getPrefs();
            // User and device identifiers are read from these prefs, so without them no report is
            // built.
            if (prefs == null) {
                return null;
            }
            report.put("type", "safeguard");
            report.put("platform", "Android");
            report.put("os", Build.VERSION.RELEASE);
            report.put("crashTime", MetricsUtils.getDateTimeString());
            report.put("project", "");
            report.put("appVersion", LaunchDefender.getInstance().getEnvironment().getAppVersion());
            report.put("userId", prefs.getString("user_id", ""));
            report.put("buildVersion", prefs.getString("app_build_version", ""));
            report.put("deviceProvider", Build.MANUFACTURER);
            report.put("deviceType", Build.MODEL);
            report.put("deviceId", prefs.getString("uuid", ""));
            report.put("token", LaunchDefender.getInstance().getEnvironment().getToken());
            report.put("md5", md5);
            StringWriter stringWriter = new StringWriter();
            // The whole stack trace, including any causes, is stored in the log field as printed
            // text.
            th.printStackTrace(new PrintWriter(stringWriter));
            report.put("log", stringWriter.toString());
            return report;
        } catch (Throwable unused) {
            return null;
        }
    }

    public static void reportCrash(Throwable th, String md5) {
        // Every failure, in building or sending, is swallowed, so reporting never throws back into
        // the caller.
        try {
            JSONObject report = buildSafeguardReport(th, md5);
            if (report != null) {
                androidx.core.math.CommonUtils.postBodyToUrl("https://safeguard.example/perf/crash", report.toString(), "text/plain");
                log("reportTrace: " + report);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * count becomes the value of a single log entry, stamped with the current wall-clock time in
     * milliseconds.
     */
    public static JSONObject buildCrashInterceptLog(int count, String md5) {
        try {
            if (!LaunchDefender.getInstance().isInitialized()) {
                log("buildBabelEntity LD not init, return");
                return null;
            }
            JSONObject entity = new JSONObject();
            entity.put("category_type", "fe_perf");
            entity.put("category", "babel-general");
            entity.put("env", buildEnvInfo());
            JSONArray logs = new JSONArray();
            JSONObject logEntry = new JSONObject();
            logEntry.put("ts", System.currentTimeMillis());
            logEntry.put("type", "crash.count.intercep");
            logEntry.put("value", count);
            JSONObject tags = new JSONObject();
            RemoteConfig2 remoteConfig = RemoteConfig2.INSTANCE;
            tags.put("dyn_intercep_version", remoteConfig.getDynConfigVersion());
            tags.put("default_intercep_version", remoteConfig.getDefaultConfigVersion());
            // A null md5 becomes an empty string here, whereas buildSafeguardReport puts md5 as
            // given, and JSONObject.put with a null value drops the key.
            if (md5 == null) {
                md5 = "";
            }
            tags.put("md5", md5);
            tags.put("freeze", SafetyCushion.INSTANCE.prefs.getBoolean("sc_freeze", false));
            logEntry.put("tags", tags);
            // The logs array holds exactly one entry, at index 0.
            logs.put(0, logEntry);
            entity.put("logs", logs);
            log("buildBabelEntity: " + entity);
            return entity;
        } catch (Throwable th) {
            log("buildBabelEntity: " + Log.getStackTraceString(th));
            return null;
        }
    }

    public static JSONObject buildEnvInfo() {
        JSONObject env = new JSONObject();
        // Any failure, such as null prefs, leaves env holding the fields already put rather than
        // null, so the caller still gets a partial object.
        try {
            String appName = LaunchDefender.getInstance().getEnvironment().getAppName();
            String token = LaunchDefender.getInstance().getEnvironment().getToken();
            SharedPreferences prefs = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs();
            env.put("os", "Android");
            if (appName == null) {
                appName = "";
            }
            env.put("app", appName);
            env.put("osVersion", Build.VERSION.RELEASE);
            env.put("deviceProvider", Build.BRAND);
            env.put("deviceType", Build.MODEL);
            env.put("appVersion", prefs.getString("app_version", ""));
            // A missing uuid or user id defaults to the string null, while the app and build
            // versions default to empty.
            env.put("babelid", prefs.getString("uuid", "null"));
            env.put("userId", prefs.getString("user_id", "null"));
            if (token == null) {
                token = "";
            }
            env.put("token", token);
            env.put("deviceLevel", prefs.getString("device_level", "UNKNOWN"));
            env.put("appBuildVersion", prefs.getString("app_build_version", ""));
        } catch (Throwable ignored) {
        }
        return env;
    }

    public static void log(String message) {
        if (SafetyCushion.INSTANCE.debug) {
            System.out.println("SafetyCushion Reporter: " + message);
        }
    }
}
