package com.meituan.msc.modules.update.bean;

/**
 * An app version's meta info as the update service gives it: ids, version, entry page and where
 * it was read from.
 */
public class AppMetaInfo {

    private final String appId;
    private final String appName;
    private final String version;
    private final String buildId;
    private final String publishId;
    private final String entryPath;
    private final String source;
    private final boolean fromCache;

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
}
