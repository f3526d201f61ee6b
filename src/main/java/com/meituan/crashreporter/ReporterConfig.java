/*
 * Base settings that an app extends to feed the crash reporter. Most methods return empty defaults
 * meant to be overridden, while getAppKey, getUploadHosts and maskPhone are final. getAppKey reads
 * the app id from the shared info provider.
 */
package com.meituan.crashreporter;

import android.text.TextUtils;

import com.meituan.android.common.metricx.InfoProviderHolder;
import com.meituan.crashreporter.crash.CrashCallback;
import com.meituan.snare.CrashConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class ReporterConfig {
    public final String getAppKey() {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        final InfoProviderHolder holder = InfoProviderHolder.InstanceHolder.instance;
        // Returns "" when there is no provider or its app id is empty, so callers never get null
        // from this path.
        return holder.getProvider() == null ?  "" : TextUtils.isEmpty(holder.getProvider().getAppId()) ?
                "" : holder.getProvider().getAppId();
    }

    public final Map getUploadHosts() {
        // A new map is built on each call, keyed by index 0 and 1, so callers may change it
        // freely.
        Map<Integer, String> map = new HashMap<>();
        map.put(0, "c1.d.collector.example/perf/crash/");
        map.put(1, "c1.d.collector-backup.example/perf/crash/");
        return map;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public String getUserId() {
        return "";
    }

    /**
     * CrashReporter.init calls this once, when the report manager is first started.
     */
    public CrashCallback createCrashCallback() {
        return new DefaultCrashCallback();
    }

    public String getChannel() {
        return "";
    }

    public String getUuid() {
        return "";
    }

    public String getNetworkType() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public CrashConfig createSnareConfig() {
        return new CrashConfig();
    }

    @Deprecated
    public String getLegacyUserId() {
        return null;
    }

    @Deprecated
    public String getLegacyAppKey() {
        return null;
    }

    /**
     * The default "" makes CrashEnvironment.toJson start from an empty object.
     */
    public String getCrashInfoJson() {
        return "";
    }

    public final String maskPhone(String description){
        // The first three digits are kept and the next 4 (or 9 to 12) are hidden, keeping the
        // three after them and one digit or X. For example, "13800001111" becomes "138****1111".
        // Null, empty or shorter input is returned unchanged.
        if(!TextUtils.isEmpty(description)&&description.length()>=11){
            return description.replaceAll("(\\d{3})(\\d{9,12}|\\d{4})(\\d{3})(\\d|X)","$1****$3$4");
        }
        return description;
    }

}
