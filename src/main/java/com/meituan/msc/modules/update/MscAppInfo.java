package com.meituan.msc.modules.update;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;

import android.text.TextUtils;

import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * What the runtime knows of its app: the meta info from the update service and the packages
 * (base and main) it loaded.
 */
public class MscAppInfo {

    private final String appId;
    private volatile AppMetaInfo metaInfo;
    private volatile String metaVersion;
    private volatile PackageInfoWrapper mainPackage;
    private volatile PackageInfoWrapper basePackage;

    public MscAppInfo(String appId) {
        this.appId = appId;
    }

    public final String getAppId() {
        return appId;
    }

    /** The app's config (app.json), for its per-page settings. */
    public volatile AppConfigModule appConfig;

    /** Whether the page is laid out at the standard width and scaled to the window. */
    public final boolean isScaleEnabled(String pagePath) {
        AppConfigModule config = appConfig;
        return config != null && config.getPageFlag(pagePath, "enableScale");
    }

    /** Whether the page, shown at a custom width, is scaled to it. */
    public final boolean isScaleEnabledForCustomWidth(String pagePath) {
        AppConfigModule config = appConfig;
        return config != null && config.getPageFlag(pagePath, "enableCustomWidthScale");
    }

    /** Whether the page scales its content itself inside the white space. */
    public final boolean isInnerScaleEnabled(String pagePath) {
        AppConfigModule config = appConfig;
        return config != null && config.getPageFlag(pagePath, "enableInnerScale");
    }

    /** Whether the app's requests may only go to the domains of its white list. */
    public volatile boolean domainCheckEnabled;

    public final boolean isDomainCheckEnabled() {
        return domainCheckEnabled;
    }

    /** True once the app's meta info was received. */
    public final boolean hasActiveMetaInfo() {
        return metaInfo != null;
    }

    /** The version of the meta info a retried update check found. */
    public final void setMetaVersion(String version) {
        this.metaVersion = version;
    }

    /** Which renderer draws each page; the runtime hands its own in. */
    public volatile MSCEngine.RendererConfig rendererConfig = new MSCEngine.RendererConfig();

    public final RendererType getRendererType(String pagePath) {
        return rendererConfig.getRendererType(pagePath);
    }

    /** How the page's loading view is hidden ("loadingViewHideMode"); null when the app sets none. */
    public final String getLoadingViewHideMode(String pagePath) {
        AppConfigModule config = appConfig;
        return config == null ? null : config.getHideMode(pagePath);
    }

    /** What hides the loading view when its hide mode never fires ("loadingViewHideFallback"). */
    public final String getLoadingViewHideFallback(String pagePath) {
        AppConfigModule config = appConfig;
        return config == null ? null : config.getPageSetting(pagePath, "loadingViewHideFallback");
    }

    /** Whether the page is one of the tab bar's. */
    public final boolean isTabPage(String pagePath) {
        AppConfigModule config = appConfig;
        return config != null && config.isTabPage(pagePath);
    }

    /** The app's first page. */
    public final String getRootPath() {
        AppConfigModule config = appConfig;
        return config == null ? null : config.getRootPath();
    }

    /** Whether the app asks for its style sheets to be parsed ahead ("enableCssPreParse" in its window settings). */
    public final boolean isCssPreParseEnabled() {
        AppConfigModule config = appConfig;
        return config != null && config.getPageFlag(null, "enableCssPreParse");
    }

    /** The app's settings for that parse ("cssPreParseConfig" in its window settings); null when none. */
    public final org.json.JSONObject getCssPreParseConfig() {
        AppConfigModule config = appConfig;
        org.json.JSONObject window = config == null ? null : config.getWindowConfig();
        return window == null ? null : window.optJSONObject("cssPreParseConfig");
    }

    /** The page a launch opens when it names none: the config's entry page. */
    public final String getDefaultPath() {
        AppConfigModule config = appConfig;
        return config == null ? null : config.getEntryPath();
    }

    /** The base package the runtime loads, made on first use; its type names it. */
    public final synchronized PackageInfoWrapper getCurrentPackage() {
        if (basePackage == null) {
            PackageInfoWrapper base = new PackageInfoWrapper(BASE_PACKAGE_NAME, true);
            base.appId = appId;
            basePackage = base;
        }
        return basePackage;
    }

    public static final String BASE_PACKAGE_NAME = "mscsdk_base";

    /** The type of package the base package fetch reports under. */
    public final String getPackageType() {
        return "base";
    }

    /** The device id a tester pinned this app's version to; null when none was set. */
    public volatile String uuidUserSpecified;

    public final String getUuidUserSpecified() {
        return uuidUserSpecified;
    }

    public final AppMetaInfo getMetaInfo() {
        return metaInfo;
    }

    public final void setMetaInfo(AppMetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    public final String getPublishId() {
        AppMetaInfo info = metaInfo;
        return info != null ? info.getPublishId() : null;
    }

    public final String getBuildId() {
        AppMetaInfo info = metaInfo;
        return info != null ? info.getBuildId() : null;
    }

    public final String getAppVersion() {
        AppMetaInfo info = metaInfo;
        return info != null ? info.getVersion() : null;
    }

    /** The build the package was made in (its build id; a development build is named by its time stamp). */
    public final String getEnvVersion() {
        AppMetaInfo info = metaInfo;
        return info != null ? info.getBuildId() : null;
    }

    /** Whether the app's service path (its id and published version) is known. */
    public final boolean hasServicePath() {
        return getAppId() != null && getAppVersion() != null && !getAppVersion().isEmpty();
    }

    public final PackageInfoWrapper getMainPackage() {
        return mainPackage;
    }

    /** The package that serves the page: the main package once loaded; null before. */
    public final PackageInfoWrapper findPackageByPath(String path) {
        return TextUtils.isEmpty(path) ? null : mainPackage;
    }

    public final PackageInfoWrapper getBasePackage() {
        return basePackage;
    }

    public final PackageInfoWrapper getBasePackageInfo() {
        return basePackage;
    }

    /** Keeps package as the base package or the main package by its type. */
    public final void updatePackageInfo(PackageInfoWrapper packageInfo) {
        if (packageInfo == null) {
            return;
        }
        if (packageInfo.isBasePackage()) {
            basePackage = packageInfo;
        } else {
            mainPackage = packageInfo;
        }
    }
}
