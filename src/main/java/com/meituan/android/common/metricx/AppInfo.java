/*
 * Supplies one shared InfoProvider whose getters first ask the provider registered in
 * InfoProviderHolder's shared instance and, when it gives nothing usable, fall back to the static
 * crash, snare and metrics configs or to data read from the application's package. Each getter
 * reads the registered provider and the static fields at call time, so registering or changing
 * them later affects the next call. Most string getters end with an empty string. getAppName can
 * return null when the manifest lacks the key, and getAppVersion when nothing supplies a version.
 */
package com.meituan.android.common.metricx;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.AppVersionUtils;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.crashreporter.ReporterConfig;
import com.meituan.metrics.config.MetricsTaskBase;
import com.meituan.snare.CrashConfig;

public final class AppInfo {
    
    /**
     * Static fallback sources set by callers; each getter checks the registered provider first and
     * only then these, in its own order.
     */
    public static ReporterConfig crashReporter;
    public static CrashConfig snare;
    public static MetricsTaskBase metricsConfig;

    public static InfoProviderHolder.InfoProvider infoProvider = new InfoProviderHolder.InfoProvider() {
        // Null or empty from the provider falls through; the provider's getAppId is called twice
        // when it is used.
        @Override
        public String getAppId() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getAppId())) {
                return provider.getAppId();
            }
            if (crashReporter != null && !TextUtils.isEmpty("")) {
                return "";
            }
            if (metricsConfig != null && !TextUtils.isEmpty("")) {
                return "";
            }
            // The snare config's app id is used when the provider gives none.
            if (snare != null && !TextUtils.isEmpty(snare.getAppId())) {
                return snare.getAppId();
            }
            return "";
        }

        // Falls back to the APP_NAME entry in the manifest meta-data when the provider has no
        // name.
        @Override
        public String getAppName() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getAppName())) {
                return provider.getAppName();
            }
            if (crashReporter != null && !TextUtils.isEmpty(null)) {
                return null;
            }
            if (metricsConfig != null && !TextUtils.isEmpty(null)) {
                return null;
            }
            Context context = AppContextHolder.INSTANCE.getContext();
            // Without an application context the manifest cannot be read, so an empty string is
            // returned.
            if (context == null) {
                return "";
            }
            // 没有被宿主app手动指明的情况下，使用从metadata读出的值作为后备
            try {
                final android.content.pm.PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                // If the application has no meta-data, metaData is null and the exception is
                // caught below, giving an empty string; if only the key is absent, getString
                // returns null and that null is returned.
                String appName = packageManager.getApplicationInfo(packageName,
                        android.content.pm.PackageManager.GET_META_DATA).metaData.getString("APP_NAME");
                return appName;
            } catch (Throwable t) {
                Logger2.error("Metricx", t.getMessage(), t);
            }
            return "";
        }

        // Unlike the other string getters, any non-null provider wins here, even one that returns
        // an empty string or null.
        @Override
        public String getAppVersion() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null) {
                return provider.getAppVersion();
            }
            if (crashReporter != null && !TextUtils.isEmpty("")) {
                return "";
            }
            // The metrics config's version is used only when it is non-empty.
            if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getAppVersion())) {
                return metricsConfig.getAppVersion();
            }
            return null; // 如果没传，那就真的没有
        }

        // A negative provider sequence counts as unset; e.g. a provider returning -1 leads to the
        // package's version code from AppVersionUtils.
        @Override
        public long getSequence() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && provider.getSequence() >= 0) {
                return provider.getSequence();
            }
            return AppVersionUtils.getVersionCode(
                    AppContextHolder.INSTANCE.getContext());
        }

        // Falls back from the provider to the snare channel, and with neither, returns the app's
        // version name in its place.
        @Override
        public String getChannel() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getChannel())) {
                return provider.getChannel();
            }
            if (crashReporter != null && !TextUtils.isEmpty("")) {
                return "";
            }
            if (snare != null && !TextUtils.isEmpty(snare.getChannel())) {
                return snare.getChannel();
            }
            return AppVersionUtils.getVersionName(AppContextHolder.INSTANCE.getContext());
        }

        // -1 is the "no value" marker, matching InfoProvider's default, so a provider that doesn't
        // override getLongValue yields -1 here too.
        @Override
        public long getLongValue() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && provider.getLongValue() != -1) {
                return provider.getLongValue();
            }
            return -1;
        }

        // Only the registered provider can supply a secret; otherwise an empty string is returned.
        @Override
        public String getSecret() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getSecret())) {
                return provider.getSecret();
            }
            if (crashReporter != null && !TextUtils.isEmpty("")) {
                return "";
            }
            return "";
        }

        // Same -1 marker rule as getLongValue.
        @Override
        public long getTimestamp() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && provider.getTimestamp() != -1) {
                return provider.getTimestamp();
            }
            return -1;
        }

        // Only the provider can supply an extra value; otherwise an empty string is returned.
        @Override
        public String getExtra() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getExtra())) {
                return provider.getExtra();
            }
            if (crashReporter != null && !TextUtils.isEmpty("")) {
                return "";
            }
            return "";
        }

        // Only the provider can supply a device id; null from InfoProvider's default counts as
        // empty, and an empty string is returned.
        @Override
        public String getDeviceId() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getDeviceId())) {
                return provider.getDeviceId();
            }
            if (crashReporter != null && !TextUtils.isEmpty("")) {
                return "";
            }
            return "";
        }

        // Tries the provider, then crashReporter, then metricsConfig, and finally the
        // BabelReporter2 id, or an empty string when BabelReporter2.getInstance() returns null.
        @Override
        public String getUuid() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getUuid())) {
                return provider.getUuid();
            }
            if (crashReporter != null && !TextUtils.isEmpty(crashReporter.getUuid())) {
                return crashReporter.getUuid();
            }
            if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getUuid())) {
                return metricsConfig.getUuid();
            }
            return BabelReporter2.getInstance() != null ? BabelReporter2.getInstance().getId() : "";
        }

        // Provider first, then the crash reporter config's network type, else an empty string.
        @Override
        public String getNetworkType() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getNetworkType())) {
                return provider.getNetworkType();
            }
            if (crashReporter != null && !TextUtils.isEmpty(crashReporter.getNetworkType())) {
                return crashReporter.getNetworkType();
            }
            if (metricsConfig != null && !TextUtils.isEmpty("")) {
                return "";
            }
            return "";
        }

        // Provider first, then the crash reporter config, then the metrics config, else an empty
        // string.
        @Override
        public String getCity() {
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            if (provider != null && !TextUtils.isEmpty(provider.getCity())) {
                return provider.getCity();
            }
            if (crashReporter != null && !TextUtils.isEmpty(crashReporter.getCity())) {
                return crashReporter.getCity();
            }
            if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getCity())) {
                return metricsConfig.getCity();
            }
            return "";
        }
    };
}
