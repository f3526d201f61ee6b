/*
 * Handles the outcome of a background package predownload. Either way it reports a "predownload"
 * PackageLoadInfo to PackageLoadReporter and, when an UpdateManager is present, sets its download
 * status. A success also records the loaded package under the key, marks it as predownloaded and
 * hands it to the shared BasePackageLoader. A failure logs the error and resets the
 * BackgroundCheckUpdateManager's last check time to 0. Package name and type always come from the
 * wrapper given at construction, not from the loaded result.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.NonNull;

import com.meituan.met.mercury.load.bean.DDLoadPhaseData;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.manager.UpdateManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageLoadInfo;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;
import com.meituan.msc.modules.update.pkg.PackageLoadCallback;
import com.meituan.msc.modules.update.pkg.PackageRecorder;

public final class PredownloadCallback implements PackageLoadCallback {
    public final BackgroundCheckUpdateManager backgroundCheckUpdateManager;
    public final String key;
    public final PackageInfoWrapper packageInfoWrapper;
    public final PackageLoadReporter packageLoadReporter;
    public final UpdateManager updateManager;
    /**
     * Captured when the callback is built, so the reported duration runs from creation to
     * onSuccess. A callback built at 1000 that succeeds at 1450 reports 450.
     */
    public final long startTime = System.currentTimeMillis();

    public PredownloadCallback(BackgroundCheckUpdateManager backgroundCheckUpdateManager, String key, PackageInfoWrapper packageInfoWrapper, PackageLoadReporter packageLoadReporter, UpdateManager updateManager) {
        this.backgroundCheckUpdateManager = backgroundCheckUpdateManager;
        this.key = key;
        this.packageInfoWrapper = packageInfoWrapper;
        this.packageLoadReporter = packageLoadReporter;
        this.updateManager = updateManager;
    }

    @Override // com.meituan.msc.modules.update.pkg.PackageLoadCallback
    public final void onFailure(String msg, AppLoadException appLoadException) {
        MSCLogger.error("BackgroundCheckUpdateManager", appLoadException, "background checkUpdate", msg);
        this.backgroundCheckUpdateManager.lastCheckUpdateTime = 0L;
        PackageLoadReporter packageLoadReporter = this.packageLoadReporter;
        String packageName = this.packageInfoWrapper.getPackageName();
        String packageType = this.packageInfoWrapper.getPackageType();
        // On failure the phase data comes from the exception, while onSuccess takes it from the
        // loaded package.
        DDLoadPhaseData loadPhaseData = appLoadException.getLoadPhaseData();
        PackageLoadInfo packageLoadInfo = new PackageLoadInfo();
        // App id, version and source stay null on failure. Only the package identity, the load
        // type and the phase data are reported.
        packageLoadInfo.appId = null;
        packageLoadInfo.appVersion = null;
        packageLoadInfo.loadType = "predownload";
        packageLoadInfo.source = null;
        packageLoadInfo.packageName = packageName;
        packageLoadInfo.packageType = packageType;
        packageLoadInfo.loadPhaseData = loadPhaseData;
        packageLoadReporter.reportLoadFailure(packageLoadInfo, appLoadException);
        UpdateManager updateManager = this.updateManager;
        // The manager is optional. With a null manager the failure is still logged and reported,
        // and only the status update is skipped.
        if (updateManager != null) {
            updateManager.setStatus(UpdateManager.Status.STATUS_APP_DOWNLOAD_FAIL);
        }
    }

    @Override // com.meituan.msc.modules.update.pkg.PackageLoadCallback
    public final void onSuccess(@NonNull Object data) {
        // The loader must deliver a PackageInfoWrapper. Any other type throws ClassCastException
        // here, before anything is recorded or reported.
        PackageInfoWrapper loadedPackage = (PackageInfoWrapper) data;
        PackageRecorder.record(this.key, loadedPackage);
        // Source is "network" or "local" depending on the loaded package, whereas the failure
        // report leaves it null.
        String source = loadedPackage.isFromNetwork() ? "network" : "local";
        String packageName = this.packageInfoWrapper.getPackageName();
        String packageType = this.packageInfoWrapper.getPackageType();
        DDLoadPhaseData loadPhaseData = loadedPackage.getLoadPhaseData();
        PackageLoadInfo packageLoadInfo = new PackageLoadInfo();
        packageLoadInfo.appId = null;
        packageLoadInfo.appVersion = null;
        packageLoadInfo.loadType = "predownload";
        packageLoadInfo.source = source;
        packageLoadInfo.packageName = packageName;
        packageLoadInfo.packageType = packageType;
        packageLoadInfo.loadPhaseData = loadPhaseData;
        // Duration is reported before success, and both reports use the same PackageLoadInfo.
        this.packageLoadReporter.reportLoadDuration(packageLoadInfo, System.currentTimeMillis() - this.startTime);
        this.packageLoadReporter.reportLoadSuccess(packageLoadInfo);
        // Set before notifyPackageLoaded, so the package already carries the predownloaded flag
        // when BasePackageLoader receives it.
        loadedPackage.preDownloaded = true;
        UpdateManager updateManager = this.updateManager;
        if (updateManager != null) {
            updateManager.setStatus(UpdateManager.Status.STATUS_APP_DOWNLOAD_SUCCESS);
        }
        BasePackageLoader.getInstance().notifyPackageLoaded("backgroundCheckUpdate", loadedPackage);
    }
}
