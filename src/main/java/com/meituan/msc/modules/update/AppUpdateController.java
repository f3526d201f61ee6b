package com.meituan.msc.modules.update;

import androidx.annotation.NonNull;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.bean.DDLoadPhaseData;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an app's packages through the package loader and reports how each load went.
 */
public final class AppUpdateController {

    private final PackageLoadReporter reporter = new PackageLoadReporter();
    /** The package list each listener was last completed for. */
    private final Map<PackageLoadListener, List<PackageInfoWrapper>> completedLists =
            Collections.synchronizedMap(new WeakHashMap<PackageLoadListener, List<PackageInfoWrapper>>());
    public final String tag = "AppUpdateController@" + Integer.toHexString(hashCode());
    /** The engine the packages are loaded for, and the runtime its launch asked for; null until set. */
    public volatile MSCEngine engine;
    public volatile RuntimeInfo launchParams;

    public MSCEngine getEngine() {
        return engine;
    }

    public RuntimeInfo getLaunchParams() {
        return launchParams;
    }

    public static PackageLoadReporter getMetaInfoReporter(AppUpdateController controller) {
        return controller.reporter;
    }

    /** Whether the meta info's build is at least minBuildId (an empty one asks for nothing). */
    public static boolean checkMinBuildId(AppUpdateController controller, String minBuildId, AppMetaInfo metaInfo) {
        return metaInfo != null && MinVersionManager.getInstance().isMatchMinBuildId(metaInfo.getBuildId(), minBuildId);
    }

    /**
     * Loads one package of the list; the listener completes once every package of the list is
     * loaded, and fails with the first package that cannot be.
     */
    public void loadPackage(final PackageInfoWrapper packageInfo, final List<PackageInfoWrapper> packages,
                            final PackageLoadListener listener) {
        BasePackageLoader.getInstance().loadPackage(reporter, packageInfo, false, "", "launch", "launch",
                new com.meituan.msc.modules.update.pkg.PackageLoadCallback<PackageInfoWrapper>() {
                    @Override
                    public void onSuccess(@NonNull PackageInfoWrapper data) {
                        synchronized (packages) {
                            for (PackageInfoWrapper wrapper : packages) {
                                if (!wrapper.isLoaded()) {
                                    return;
                                }
                            }
                            if (completedLists.get(listener) == packages) {
                                return;
                            }
                            completedLists.put(listener, packages);
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(String msg, AppLoadException e) {
                        if (e != null && e.getCause() instanceof MSCLoadExeption) {
                            packageInfo.setLoadException((MSCLoadExeption) e.getCause());
                        }
                        listener.onFail(packageInfo, msg, e);
                    }
                });
    }

    /** Reports a package's load: its time since startTime, where it came from and its phases. */
    public static void reportLoad(AppUpdateController controller, PackageInfoWrapper packageInfo, long startTime,
                                  DDLoadPhaseData loadPhaseData) {
        controller.reporter.record("msc.package.load.duration")
                .tag("pkgName", packageInfo.name)
                .tag("sourceFrom", packageInfo.isFromNet() ? DDLoadPhaseData.SOURCE_NET : DDLoadPhaseData.SOURCE_CACHE)
                .tag("loadPhase", loadPhaseData == null ? null : loadPhaseData.toJson())
                .duration(startTime)
                .report();
    }
}
