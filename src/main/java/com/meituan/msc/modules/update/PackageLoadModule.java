package com.meituan.msc.modules.update;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the packages a page of the runtime's app needs (its main package, and the sub package that
 * holds the page when that is another one) through the package loader, and tells the callback of
 * each one and of all of them, or of the first failure.
 */
public final class PackageLoadModule {

    /** No package of the app is known: its meta info has not come. */
    public static final int ERROR_NO_PACKAGE = 104003;
    /** The packages were not all loaded within the timeout. */
    public static final int ERROR_TIMEOUT = 104100;

    private final MSCEngine engine;
    private final PackageLoadReporter reporter = new PackageLoadReporter();

    public PackageLoadModule(MSCEngine engine) {
        this.engine = engine;
    }

    /** timeout in ms; 0 or less waits as long as the loads take. */
    public void loadPackages(String pagePath, String scene, long timeout, final PackageLoadCallback callback) {
        final MscAppInfo appInfo = engine.getAppInfo();
        final String appId = engine.getAppId();
        PackageInfoWrapper main = appInfo == null ? null : appInfo.getMainPackage();
        if (main == null && appInfo != null && appInfo.getMetaInfo() != null) {
            AppMetaInfo metaInfo = appInfo.getMetaInfo();
            main = metaInfo.toWrapper();
        }
        if (main == null) {
            callback.onError(appId, new AppLoadException(ERROR_NO_PACKAGE, "no package of " + appId + " for " + pagePath));
            return;
        }
        final List<PackageInfoWrapper> packages = new ArrayList<>();
        packages.add(main);
        PackageInfoWrapper sub = appInfo.findPackageByPath(pagePath);
        if (sub != null && sub != main && !sub.name.equals(main.name)) {
            packages.add(sub);
        }
        final AtomicBoolean finished = new AtomicBoolean();
        final AtomicInteger remaining = new AtomicInteger(packages.size());
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finished.compareAndSet(false, true)) {
                        callback.onError(appId, new AppLoadException(ERROR_TIMEOUT, "load packages timeout: " + appId));
                    }
                }
            }, timeout);
        }
        for (final PackageInfoWrapper packageInfo : packages) {
            BasePackageLoader.getInstance().loadPackage(reporter, packageInfo, false, "", scene, scene,
                    new com.meituan.msc.modules.update.pkg.PackageLoadCallback<PackageInfoWrapper>() {
                        @Override
                        public void onSuccess(@NonNull PackageInfoWrapper data) {
                            if (finished.get()) {
                                return;
                            }
                            appInfo.updatePackageInfo(data);
                            if (!data.isBasePackage() && data == packages.get(0)) {
                                engine.getAppConfigModule().packageRoot = data.getLocalPath();
                            }
                            callback.onPackageLoaded(data);
                            if (remaining.decrementAndGet() == 0 && finished.compareAndSet(false, true)) {
                                callback.onPackagesLoaded(packages);
                            }
                        }

                        @Override
                        public void onFailure(String msg, AppLoadException e) {
                            MSCLogger.info("PackageLoadModule", "load failed", appId, packageInfo.name, msg);
                            if (finished.compareAndSet(false, true)) {
                                callback.onError(appId, e);
                            }
                        }
                    });
        }
    }
}
