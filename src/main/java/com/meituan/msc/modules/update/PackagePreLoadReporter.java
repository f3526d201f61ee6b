/*
 * Sends an app's pre-download metrics through the inherited record builder. An instance bound to
 * one app id reports whether the app's meta info came, and the static method reports each main
 * package download. Both metrics carry value 1 on success and 0 on failure, with the error tags
 * null when no exception is given.
 */
package com.meituan.msc.modules.update;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/** Metrics of an app's background pre-downloads: whether its meta info came, and each main package download. */
public final class PackagePreLoadReporter extends MSCReporter {

    /**
     * Tagged as mscAppId on every entry this instance sends.
     */
    public final String appId;

    private PackagePreLoadReporter(String appId) {
        this.appId = appId;
    }

    /**
     * The constructor is private, so reporters come only from here or from reportPreDownload, each
     * call making a new one.
     */
    public static PackagePreLoadReporter forApp(String appId) {
        return new PackagePreLoadReporter(appId);
    }

    public void reportSuccess() {
        record("msc.package.predownload.metainfo.success.rate").tag("mscAppId", appId).value(1).report();
    }

    /**
     * A null exception still counts as a failure (value 0), with errorCode and errorMessage both
     * null.
     */
    public void reportFail(MSCLoadExeption exception) {
        record("msc.package.predownload.metainfo.success.rate").tag("mscAppId", appId)
                .tag("errorCode", exception == null ? null : exception.getErrorCode())
                .tag("errorMessage", exception == null ? null : String.valueOf(exception.getMessage()))
                .value(0).report();
    }

    /** One main package download: its version and package on success, the exception on failure. */
    public static void reportPreDownload(String appId, String version, PackageInfoWrapper packageInfo, MSCLoadExeption exception) {
        // Success rests only on exception being null: a null exception with a null packageInfo
        // still reports 1, with pkgName null.
        new PackagePreLoadReporter(appId).record("msc.package.predownload.success.rate")
                .tag("mscAppId", appId)
                .tag("mscAppVersion", version)
                .tag("pkgName", packageInfo == null ? null : packageInfo.name)
                .tag("errorMessage", exception == null ? null : String.valueOf(exception.getMessage()))
                .value(exception == null ? 1 : 0).report();
    }
}
