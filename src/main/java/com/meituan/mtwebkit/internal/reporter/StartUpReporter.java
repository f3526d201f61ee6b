/*
 * Collects cold-start data for the web view into one StartUpInfo record held by a lazily created
 * singleton. Callers chain recordInitStart, markLocalStorage, recordWebViewInit and the mark
 * methods, each stamping SystemClock.elapsedRealtime into its own field, then call commit once.
 * commit clears the first-init flag and the singleton, so the next getInstance starts a fresh
 * record marked as not first. It then passes the record to EnvInfoProvider through a
 * StartUpCallback, which fills it via DataReporter.
 */
package com.meituan.mtwebkit.internal.reporter;

import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.meituan.mtwebkit.internal.LoganReporter;
import com.meituan.mtwebkit.internal.config.MTWebViewConfigHolder;
import com.meituan.mtwebkit.internal.MTWebViewFromLocalStorageContext;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.env.EnvInfoProvider;
import com.meituan.mtwebkit.internal.preload.PreloadState;

/**
 * 冷启动数据采集类
 */
public final class StartUpReporter {
    /**
     * Stays true until the first commit; recordInitStart copies it into firstFlag, so only records
     * started before that commit are flagged first.
     */
    public static volatile boolean isFirstInit = true;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * reporter.
     */
    public static volatile StartUpReporter instance;
    public DataReporter.StartUpInfo startUpData = new DataReporter.StartUpInfo();

    public static StartUpReporter getInstance() {
        if (instance == null) {
            synchronized (StartUpReporter.class) {
                if (instance == null) {
                    instance = new StartUpReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化开始
     */
    public final StartUpReporter recordInitStart() {
        // elapsedRealtime does not change with the wall clock, so differences between these fields
        // give durations.
        startUpData.initStartTime = SystemClock.elapsedRealtime();
        startUpData.firstFlag = isFirstInit;
        startUpData.isPreload = PreloadState.getInstance().isInitialized();
        startUpData.metricsInfo = MTWebViewConfigHolder.getInstance().getConfig();
        startUpData.preloadFlags = PreloadState.getInstance().getFlags();
        LoganReporter.d("MTWebViewStartUpInstance", "MTWebView开始初始化, firstFlag: " + isFirstInit + ", isPreload: " + startUpData.isPreload);

        return this;
    }

    /**
     * 设置本地缓存状态
     */
    public final StartUpReporter markLocalStorage() {
        startUpData.localStorageState = MTWebViewFromLocalStorageContext.getState();
        startUpData.localStorageTime = SystemClock.elapsedRealtime();
        return this;
    }

    /**
     * Webview初始化
     */
    public final StartUpReporter recordWebViewInit(String businessName) {
        startUpData.webViewInitTime = SystemClock.elapsedRealtime();

        final PackageInfo packageInfo = MTWebViewManager.getPackageInfo();
        // With no package info, versionCode keeps its default.
        if (packageInfo != null) {
            startUpData.versionCode = packageInfo.versionCode;
        }
        startUpData.initStatus = MTWebViewManager.getStatus();
        startUpData.businessName = businessName;
        LoganReporter.d("MTWebViewStartUpInstance", "MTWebView完成初始化, status: " + startUpData.initStatus + ", businessName: " + startUpData.businessName);
        return this;
    }

    public final StartUpReporter markPrepared() {
        startUpData.preparedTime = SystemClock.elapsedRealtime();
        return this;
    }

    public final StartUpReporter markLoaded() {
        startUpData.loadedTime = SystemClock.elapsedRealtime();
        return this;
    }

    public final StartUpReporter markCreated() {
        startUpData.createdTime = SystemClock.elapsedRealtime();
        return this;
    }

    public final StartUpReporter markInited() {
        startUpData.initedTime = SystemClock.elapsedRealtime();
        return this;
    }

    /**
     * 完成 <p>
     * 1. 重置isFirstInit
     * 2. 置instance为null
     * 3. 上报冷启动数据
     */
    public final void commit() {
        synchronized (StartUpReporter.class) {
            isFirstInit = false;
            // Clearing the singleton under the same lock as getInstance lets the next caller
            // create a new reporter.
            instance = null;
        }
        // 取出初始化数据，进行上报
        EnvInfoProvider.getInstance().getEnvInfo(new StartUpCallback(startUpData));
        // After this, any call on this reporter throws NullPointerException, so callers must
        // obtain a new one through getInstance.
        startUpData = null;
    }

}
