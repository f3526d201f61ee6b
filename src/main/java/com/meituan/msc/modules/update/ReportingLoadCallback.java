/*
 * Wraps a PackageLoadCallback to report load-phase data through AppUpdateController before each
 * error or loaded package is passed to the wrapped callback. Batch results are passed on
 * unchanged, and a null delegate only skips forwarding.
 */
package com.meituan.msc.modules.update;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.List;

public final class ReportingLoadCallback implements PackageLoadCallback {
    public final AppUpdateController metaReporter;
    /**
     * This is the start timestamp passed to every reportLoad call, so reported timings are
     * measured from it.
     */
    public final long startTime;
    public final PackageLoadCallback delegate;
    /**
     * Errors are reported against this package, because onError receives only an appId.
     */
    public final PackageInfoWrapper packageInfo;

    public ReportingLoadCallback(AppUpdateController metaReporter, long startTime, PackageLoadCallback delegate, PackageInfoWrapper packageInfoWrapper) {
        this.metaReporter = metaReporter;
        this.startTime = startTime;
        this.delegate = delegate;
        this.packageInfo = packageInfoWrapper;
    }

    @Override
    public final void onPackagesLoaded(List<PackageInfoWrapper> packages) {
        if (delegate != null) {
            delegate.onPackagesLoaded(packages);
        }
    }

    @Override
    public final void onError(String appId, Exception cause) {
        // Phase data exists only when an AppLoadException wraps an MSCLoadExeption; other errors
        // are forwarded without a report.
        if (cause instanceof AppLoadException && cause.getCause() instanceof MSCLoadExeption) {
            AppUpdateController.reportLoad(metaReporter, packageInfo, startTime, ((MSCLoadExeption) cause.getCause()).getLoadPhaseData());
        }
        if (delegate != null) {
            delegate.onError(appId, cause);
        }
    }

    @Override
    public final void onPackageLoaded(PackageInfoWrapper pkgInfo) {
        // pkgInfo must not be null. Here the report uses the loaded package itself, not the
        // package given to the constructor.
        if (pkgInfo.getLoadException() != null) {
            AppUpdateController.reportLoad(metaReporter, pkgInfo, startTime, pkgInfo.getLoadException().getLoadPhaseData());
        }
        if (delegate != null) {
            delegate.onPackageLoaded(pkgInfo);
        }
    }
}
