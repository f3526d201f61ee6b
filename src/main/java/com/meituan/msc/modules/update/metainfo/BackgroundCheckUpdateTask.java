/*
 * Runs one background update of a runtime's app: it takes the main package from the runtime's app
 * info, stamps the manager's check time, and hands the package to the shared package loader with a
 * PredownloadCallback that carries the manager, the runtime key, the package and a new reporter.
 * When no main package is known, it only logs and returns.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;

/**
 * The background update check of a runtime: its app's main package is fetched anew from the
 * delivery loader, so that the next launch finds it on the device.
 */
public final class BackgroundCheckUpdateTask implements Runnable {
    public final BackgroundCheckUpdateManager manager;
    public final MSCEngine engine;

    public BackgroundCheckUpdateTask(BackgroundCheckUpdateManager manager, MSCEngine engine) {
        this.manager = manager;
        this.engine = engine;
    }

    @Override
    public void run() {
        MscAppInfo appInfo = engine.getAppInfo();
        PackageInfoWrapper mainPackage = appInfo == null ? null : appInfo.getMainPackage();
        // Returning before markCheckUpdateTime leaves the manager's check time as it was.
        if (mainPackage == null) {
            MSCLogger.log("BackgroundCheckUpdateManager", "no main package to check", engine.appId);
            return;
        }
        manager.markCheckUpdateTime();
        PackageLoadReporter reporter = new PackageLoadReporter();
        // This passes true where the page loads of PackageLoadModule pass false, and the load's
        // result goes only to the PredownloadCallback.
        BasePackageLoader.getInstance().loadPackage(reporter, mainPackage, true, "", "backgroundCheckUpdate",
                engine.loadSource, new PredownloadCallback(manager, BackgroundCheckUpdateManager.getRuntimeKey(engine),
                        mainPackage, reporter, null));
    }
}
