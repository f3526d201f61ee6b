package com.meituan.msc.modules.update;

import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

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

        public static PackageLoadReportBuilder newBuilder() {
            return create();
        }

        /** The base package's build does not fit the runtime's engine. */
        public void reportProductTypeMismatch(String engine, String expected, String actual) {
            reporter.record("msc.package.product.type.mismatch").tag("engine", engine)
                    .tag("expected", expected).tag("actual", actual).report();
        }

        /** Reports a package answered from the device whose file is gone (fileExist false) or no longer valid. */
        public void reportInvalidPackage(PackageInfoWrapper packageInfo, boolean fileExist) {
            reporter.record("msc.package.invalid")
                    .tag("pkgName", packageInfo == null ? null : packageInfo.name)
                    .tag("mscAppId", packageInfo == null ? null : packageInfo.appId)
                    .tag("fileExist", fileExist)
                    .report();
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

    /** An update check's meta info could not be had; from tells where it was read ("local", "s3Degrade"). */
    public void reportMetaInfoFail(String from, String scene, AppLoadException exception) {
        record("msc.metainfo.load.success.rate").tag("from", from).tag("scene", scene)
                .tag("errorCode", exception == null ? null : exception.getErrorCode())
                .tag("errorMessage", exception == null ? null : String.valueOf(exception.getMessage()))
                .value(0).report();
    }

    public void reportMetaInfoSuccess(String version, String scene, String source) {
        record("msc.metainfo.load.success.rate").tag("mscAppVersion", version).tag("scene", scene)
                .tag("sourceFrom", source).value(1).report();
    }

    /** A launch's meta info fetch: fromCache tells the cache path from the S3 path, success its outcome. */
    public static void reportMetaInfoFetch(String appId, String buildId, boolean fromCache, boolean success) {
        new PackageLoadReporter().record("msc.metainfo.fetch.success.rate").tag("mscAppId", appId)
                .tag("buildId", buildId).tag("fromCache", fromCache).value(success ? 1 : 0).report();
    }

    /** The reporter of a runtime's package loads (its app goes with each entry). */
    public static PackageLoadReporter forEngine(com.meituan.msc.modules.engine.MSCEngine engine) {
        return new PackageLoadReporter();
    }

    public void reportFailure(PackageLoadInfo info, AppLoadException exception) {
        reportLoadFailure(info, exception);
    }

    public void reportSuccess(PackageLoadInfo info, long duration) {
        reportLoadSuccess(info);
        reportLoadDuration(info, duration);
    }

    /** The package is in the runtime, ready for its pages. */
    public void reportLoaded(PackageLoadInfo info) {
        entry("msc.package.loaded", info).tag("engineTag", info.engineTag).tag("version", info.version).report();
    }

    /** Reports packages answered from the device whose file is gone or no longer valid. */
    public static final class InvalidPackageReporter {
        private static final InvalidPackageReporter INSTANCE = new InvalidPackageReporter();

        public static InvalidPackageReporter getInstance() {
            return INSTANCE;
        }

        public void report(PackageInfoWrapper packageInfo, boolean fileExist) {
            PackageLoadReportBuilder.create().reportInvalidPackage(packageInfo, fileExist);
        }
    }
}
