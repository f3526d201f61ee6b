/*
 * Loads the "mtmap" native library through a replaceable LibraryLoader, then initialises the map
 * SDK and reports success or failure. load is synchronized and checks loaded, so after a success
 * later calls do nothing, while a false result or UnsatisfiedLinkError lets the next call try
 * again.
 */
package com.meituan.mtmap.mtsdk.api.module.loader;

import com.meituan.android.common.sniffer.SnifferReporter;
import com.meituan.mtmap.mtsdk.api.MapInitializer;
import com.meituan.mtmap.mtsdk.api.module.ModuleProviderImpl;
import com.meituan.mtmap.mtsdk.core.CoreHelper;
import com.meituan.mtmap.mtsdk.core.utils.Analytics;
import com.meituan.mtmap.rendersdk.InnerInitializer;

public abstract class LibraryLoader {
    /**
     * Created when the class initialises, through the module provider's loader.
     */
    private static final LibraryLoader defaultLoader = new ModuleProviderImpl().createLibraryLoaderProvider().getLibraryLoader();
    /**
     * Volatile, so a loader set on one thread is seen by the thread calling load. It must be set
     * before the first successful load to take effect.
     */
    private static volatile LibraryLoader activeLoader = defaultLoader;

    public static boolean loaded;

    public static void setLibraryLoader(LibraryLoader loader) {
        activeLoader = loader;
    }

    public static synchronized void load() {
        try {
            if (!loaded) {
                // A false result skips SDK initialisation and leaves loaded false for a retry.
                loaded = activeLoader.load("mtmap");
                InnerInitializer.setSoLoaded(loaded);
                if (loaded) {
                    MapInitializer.realInitMapSDK();
                    SnifferReporter.reportSuccess("MD_map", "mt_sdk", CoreHelper.sdkInfo.version);
                }
            }
        } catch (UnsatisfiedLinkError ale) {
            loaded = false;
            Analytics.logError("Failed to load native shared library." +
                    ale.getLocalizedMessage());
            SnifferReporter.reportFailure("MD_map", "mt_sdk", CoreHelper.sdkInfo.version, "Failed to load native shared library", CoreHelper.buildLog(ale.getLocalizedMessage()));
        }
    }

    /**
     * Returning true marks the library as loaded and triggers SDK initialisation in load.
     */
    public abstract boolean load(String library);
}
