package com.meituan.msc.modules.update.bean;

import org.json.JSONObject;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;

/**
 * An app version's meta info as the update service gives it: ids, version, entry page and where
 * it was read from.
 */
public class AppMetaInfo {

    /** Set once an update check of this meta info was retried. */
    public volatile boolean isHasRetryCheckUpdate;

    /** The app's data prefetch settings, null when it prefetches nothing. */
    public volatile JSONObject prefetchConfig;

    public final JSONObject getPrefetchConfig() {
        return prefetchConfig;
    }

    private final String appId;
    private final String appName;
    private final String version;
    private final String buildId;
    private final String publishId;
    private final String entryPath;
    private final String source;
    private final boolean fromCache;
    private final MSCAppMetaInfo.AdvanceBuildConfig advanceBuildConfig;

    public AppMetaInfo(String appId, String appName, String version, String buildId, String publishId,
                       String entryPath, String source, boolean fromCache) {
        this.appId = appId;
        this.appName = appName;
        this.version = version;
        this.buildId = buildId;
        this.publishId = publishId;
        this.entryPath = entryPath;
        this.source = source;
        this.fromCache = fromCache;
        this.advanceBuildConfig = null;
    }

    /** The version the package service described. */
    public AppMetaInfo(MSCAppMetaInfo info) {
        this.appId = info.getAppId();
        this.appName = null;
        this.version = info.getVersion();
        this.buildId = null;
        this.publishId = info.getPublishId();
        this.entryPath = null;
        this.source = null;
        this.fromCache = info.getFrom() == MSCAppMetaInfo.FROM_LOCAL;
        this.advanceBuildConfig = info.getAdvanceBuildConfig();
    }

    /** How the version was built; null when the service did not say. */
    public final MSCAppMetaInfo.AdvanceBuildConfig getAdvanceBuildConfig() {
        return advanceBuildConfig;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getVersion() {
        return version;
    }

    public final String getAppVersion() {
        return version;
    }

    public final String getBuildId() {
        return buildId;
    }

    public final String getPublishId() {
        return publishId;
    }

    public final String getEntryPath() {
        return entryPath;
    }

    public final String getSource() {
        return source;
    }

    public final boolean isFromCache() {
        return fromCache;
    }

    /** The app's main package as this meta info names it (the app id), to be loaded. */
    public final PackageInfoWrapper toWrapper() {
        PackageInfoWrapper wrapper = new PackageInfoWrapper(appId, false);
        wrapper.appId = appId;
        wrapper.packageType = "main";
        return wrapper;
    }
}
