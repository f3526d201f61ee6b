/*
 * Fetches the launch-protection configuration over HTTP and leaves to subclasses how the result is
 * kept and read back. fetchConfig builds a query URL from the environment held by the
 * LaunchDefender singleton and from values cached in the stage's SharedPreferences, makes a
 * blocking GET, passes the "customer" object to the stage's handleConfig and returns it.
 * Subclasses call fetchConfig from refresh and expose the blacklist, upgrade URL and version read
 * from that result.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public abstract class BaseSafeModeConfig {

    /**
     * timeout is passed to httpGet as both of its timeout arguments. An empty body or any thrown
     * error, including unparsable JSON, yields a new empty JSONObject.
     */
    public final JSONObject fetchConfig(int timeout) {
        try {
            // The map is passed to httpGet and read back afterwards for its responseCode and
            // responseDuration entries.
            final HashMap<String, Object> headers = new HashMap<>();
            final String hornKey = "launch_protect_";
            // requireNonNull makes a missing environment throw here, and the catch below turns
            // that into an empty result.
            final String platform = Objects.requireNonNull(LaunchDefender.getInstance().getEnvironment())
                    .isTestEnv() ? "android_test" : "android";
            final String apkUrl = LaunchDefender.getInstance().getEnvironment()
                    .getApkUrl();
            // Missing uuid or device_level entries in these prefs are sent as empty strings.
            SharedPreferences prefs = ((LaunchDefendStage) LaunchDefender.getInstance()
                    .getEnvironment()
                    .getStage())
                    .getPrefs();
            final String hornUrl = String.format(
                    "https://config.example/horn?from=%s&os=%s&version=v1&source=launch_protect&sdkVersion=1.0.0&appVersion=%s&id=%s&osVersion=%s&deviceType=%s&deviceLevel=%s&token=%s&packageName=%s",
                    hornKey,
                    platform,
                    apkUrl,
                    prefs.getString("uuid", ""),
                    android.os.Build.VERSION.RELEASE,
                    Build.MANUFACTURER,
                    prefs.getString("device_level", ""),
                    LaunchDefender.getInstance().getEnvironment().getToken(),
                    LaunchDefender.getInstance().getEnvironment().getPackageName()
            );

            String result = MetricsUtils.httpGet(hornUrl, timeout, timeout, headers);
            if (!TextUtils.isEmpty(result)) {
                final JSONObject config = new JSONObject(result);
                final JSONObject customer = config.optJSONObject("customer");
                if (LaunchDefender.getInstance().isDebug()) {
                    System.out.println("LD SafeModeConfig hornUrl = " + hornUrl);
                    System.out.println("LD SafeModeConfig: " + customer);
                }

                //写入请求状态码和请求时长
                if (customer != null) {
                    // headers.get returns null when httpGet did not set the key, and
                    // JSONObject.put with a null value removes the key instead of storing it.
                    customer.put("responseCode_", headers.get("responseCode"));
                    customer.put("responseDuration_", headers.get("responseDuration"));
                }
                //处理其它配置
                ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).handleConfig(customer);

                // Returns null, not an empty object, when the body parses but has no customer
                // object; handleConfig above also receives that null.
                return customer;
            }
        } catch (Throwable e) {
            System.out.println("LD SafeModeConfig fetch failed: " + e.getMessage());
        }

        // Reached on an empty body or after any caught failure.
        return new JSONObject();
    }

    public abstract String getApkUrl();

    public abstract String getAppVersion();

    public abstract String[] getBlackList();

    public abstract void refresh();

}
