package com.meituan.msc.modules.update;

import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.reporter.MSCReporter;

/**
 * Metrics of loading the app's packages: load errors and invalid package files.
 */
public class PackageLoadReporter extends MSCReporter {

    /** Builds and sends one package-load entry. */
    public static final class PackageLoadReportBuilder {
        private final PackageLoadReporter reporter = new PackageLoadReporter();

        public static PackageLoadReportBuilder create() {
            return new PackageLoadReportBuilder();
        }

        /** Reports an I/O error met while reading or writing a package file. */
        public void reportException(Exception e) {
            reporter.record("msc.package.io.error")
                    .tag("errorMessage", e == null ? null : String.valueOf(e.getMessage()))
                    .report();
        }
    }

    public void reportLoadSuccess(PackageLoadInfo info) {
        entry("msc.package.load.success.rate", info).value(1).report();
    }

    public void reportLoadFailure(PackageLoadInfo info, AppLoadException exception) {
        entry("msc.package.load.success.rate", info)
                .tag("errorCode", exception == null ? null : exception.getErrorCode())
                .tag("errorMessage", exception == null ? null : String.valueOf(exception.getMessage()))
                .value(0).report();
    }

    public void reportLoadDuration(PackageLoadInfo info, long duration) {
        entry("msc.package.load.duration", info).value(duration).report();
    }

    private ReportBuilder entry(String name, PackageLoadInfo info) {
        return record(name)
                .tag("mscAppId", info.appId)
                .tag("mscAppVersion", info.appVersion)
                .tag("loadType", info.loadType)
                .tag("sourceFrom", info.source)
                .tag("pkgName", info.packageName)
                .tag("pkgType", info.packageType)
                .tag("loadPhase", info.loadPhaseData == null ? null : info.loadPhaseData.toJson());
    }
}
