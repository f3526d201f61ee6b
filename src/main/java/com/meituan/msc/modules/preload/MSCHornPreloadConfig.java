package com.meituan.msc.modules.preload;

import androidx.annotation.Keep;

import com.meituan.msc.lib.interfaces.HornConfig;

import java.util.Collections;
import java.util.Set;

/**
 * Remote switches of preloading: how many apps may be preloaded, the package cache and its
 * experiment, pausing preloads during a launch, and pre-creating the web view.
 */
public final class MSCHornPreloadConfig extends HornConfig<MSCHornPreloadConfig.Config> {

    private static final String PRELOAD_HORN_KEY = "msc_preload";

    private static volatile MSCHornPreloadConfig instance;

    public MSCHornPreloadConfig() {
        super(PRELOAD_HORN_KEY, Config.class);
    }

    public static MSCHornPreloadConfig getInstance() {
        if (instance == null) {
            synchronized (MSCHornPreloadConfig.class) {
                if (instance == null) {
                    instance = new MSCHornPreloadConfig();
                }
            }
        }
        return instance;
    }

    public static MSCHornPreloadConfig get() {
        return getInstance();
    }

    public Config getConfig() {
        return getCurrentConfig();
    }

    @Keep
    public static class Config {
        public boolean enablePreload = true;
        /** Whether a business package is checked to be on the device before it is handed on. */
        public boolean enableDownloadBizCheck = true;
        /** Whether a package answered from the device is checked, and reported when its file is gone. */
        public boolean enableCheckPackage = true;
        public int preloadAppLimitCount = 2;
        public Set<String> preloadDisabledPages = Collections.emptySet();
        public boolean disableCheckUpdateAfterFP;
        public boolean forceEnablePackageCache;
        public boolean enablePackageCacheABTest;
        /** Apps whose package cache is on under the experiment; "__ALL__" stands for every app. */
        public Set<String> packageCacheAppList = Collections.emptySet();
        public boolean enableLaunchPausePreloadA;
        public boolean enableLaunchPausePreloadB;
        public boolean enablePrecreateWebViewAndInject;
        /** Whether style sheets are left to the page instead of being parsed at launch. */
        public boolean disableCssPreParse;
        public Set<String> startPageAdvanceWhenBasePreloadAppList = Collections.emptySet();
        /** Whether the steps of the segmented web-view preload are reported. */
        public boolean enableSegmentReport;
    }

    /** Whether preloading is on at all (then a base package must also be on the device). */
    public static boolean isPreloadEnabled() {
        return getInstance().getConfig().enablePreload;
    }

    /** Whether a fetched base package is checked, and reported when its file is gone. */
    public static boolean isCheckPackageInvalidEnabled() {
        return getInstance().getConfig().enableCheckPackage;
    }

    public static boolean isCheckPackageEnabled() {
        return getInstance().getConfig().enableCheckPackage;
    }

    public static boolean enableDownloadBizCheck() {
        return getInstance().getConfig().enableDownloadBizCheck;
    }

    public boolean isPreloadEnabled(String appId) {
        return getConfig().enablePreload;
    }

    public boolean isPreloadDisabled(String page) {
        Set<String> pages = getConfig().preloadDisabledPages;
        return pages != null && page != null && pages.contains(page);
    }

    public static boolean forceEnablePackageCache() {
        return getInstance().getConfig().forceEnablePackageCache;
    }

    public static boolean enablePackageCacheABTest() {
        return getInstance().getConfig().enablePackageCacheABTest;
    }

    public static boolean enablePackageCacheForApp(String appId) {
        return inList(getInstance().getConfig().packageCacheAppList, appId);
    }

    public static boolean enableLaunchPausePreloadA() {
        return getInstance().getConfig().enableLaunchPausePreloadA;
    }

    public static boolean enableLaunchPausePreloadB() {
        return getInstance().getConfig().enableLaunchPausePreloadB;
    }

    public static boolean enablePrecreateWebViewAndInject() {
        return getInstance().getConfig().enablePrecreateWebViewAndInject;
    }

    /** The web-view base-package preload's first switch: preloading on at all. */
    public static boolean X() {
        return isPreloadEnabled();
    }

    /** Its second switch: a web view is made ahead and the base package injected into it. */
    public static boolean Y() {
        return enablePrecreateWebViewAndInject();
    }

    /** The preload switch, as the segmented web-view preload reads it. */
    public static boolean isPreloadSwitchOn() {
        return isPreloadEnabled();
    }

    public static boolean isSegmentReportEnabled() {
        return getInstance().getConfig().enableSegmentReport;
    }

    /** Work done ahead of a page (such as the style sheet parse) is skipped while preloading is off. */
    public static boolean isPreloadSkipped() {
        return !isPreloadEnabled();
    }

    public static boolean isCssPreParseDisabled() {
        return getInstance().getConfig().disableCssPreParse;
    }

    public static boolean enableStartPageAdvanceWhenBasePreload(String appId) {
        return inList(getInstance().getConfig().startPageAdvanceWhenBasePreloadAppList, appId);
    }

    private static boolean inList(Set<String> list, String appId) {
        return list != null && (list.contains("__ALL__") || (appId != null && list.contains(appId)));
    }
}
