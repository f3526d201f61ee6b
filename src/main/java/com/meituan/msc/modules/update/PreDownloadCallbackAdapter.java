/*
 * Turns MSCLoadManager pre-download callbacks into app-level work. On success it wraps the first
 * app in the meta info as a PackageInfoWrapper with its resource attached, notifies the caller,
 * and then may save code cache. After that it records and reports the package and hands it to the
 * package loader. On failure it notifies the caller and reports by failure type.
 */
package com.meituan.msc.modules.update;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.LoadStatusCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.reporter.MSCLog;
import com.meituan.msc.modules.service.codecache.CodeCacheConfig;
import com.meituan.msc.modules.service.codecache.CodeCacheManager;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.metainfo.PreDownloadMetaInfoCallback;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;
import com.meituan.msc.modules.update.pkg.PackageRecorder;

public final class PreDownloadCallbackAdapter implements LoadStatusCallback {
    public final String appId;
    /**
     * This may be null; when set, it must implement PreDownloadMetaInfoCallback, or the casts
     * below throw ClassCastException.
     */
    public final PackagePreDownloader.PreDownloadCallback callback;
    /**
     * This is the experiment flag computed when the download started; it is not read from the
     * downloaded package.
     */
    public final boolean isQuickJs;

    public PreDownloadCallbackAdapter(String appId, PackagePreDownloader.PreDownloadCallback callback, boolean isQuickJs) {
        this.appId = appId;
        this.callback = callback;
        this.isQuickJs = isQuickJs;
    }

    @Override
    public final void onPreDownloadSuccess(@Nullable MSCMetaInfo metaInfo, @Nullable DDResource ddResource) {
        // Without a resource or at least one app in the meta info, nothing is notified, recorded
        // or loaded; the event is only logged.
        if (ddResource == null) {
            MSCLog.warn("PackagePreDownloadManager", "predownloadMainPackageByAppId resource is null", appId);
            return;
        }
        if (metaInfo == null || metaInfo.getMscApps() == null || metaInfo.getMscApps().isEmpty()) {
            MSCLog.warn("PackagePreDownloadManager", "predownloadMainPackageByAppId metaInfo is null", appId);
            return;
        }

        MSCLog.info("PackagePreDownloadManager", "[MSC][PreDownload]end:", appId, metaInfo, ddResource);
        // Only the first app in the list is used; any further entries are ignored.
        MSCAppMetaInfo mscAppMetaInfo = metaInfo.getMscApps().get(0);
        PackageInfoWrapper packageInfo = new AppMetaInfo(mscAppMetaInfo).toWrapper();
        packageInfo.setResource(ddResource);
        // The caller is notified before code cache, recording and loading, so it sees the package
        // even if a later step throws.
        if (callback != null) {
            ((PreDownloadMetaInfoCallback) callback).onPreDownloadSuccess(new AppMetaInfo(mscAppMetaInfo), packageInfo);
        }

        boolean isFastMainPackage = false;
        // A missing advance build config counts as a non-QuickJS product; for example, a product
        // type equal to QUICKJS_PRODUCT_TYPE sets isFastMainPackage to true.
        String productType = mscAppMetaInfo.getAdvanceBuildConfig() == null ? ""
                : mscAppMetaInfo.getAdvanceBuildConfig().getProductType();
        if (PackageInfoWrapper.QUICKJS_PRODUCT_TYPE.equals(productType)) {
            isFastMainPackage = true;
        }

        // No code cache when it is disabled for the app, for QuickJS, or for QuickJS product packages
        if (!CodeCacheConfig.INSTANCE.isDisabled(appId) && !isQuickJs && !isFastMainPackage) {
            CodeCacheManager.getInstance().save(appId, mscAppMetaInfo.getVersion(), packageInfo);
        }
        // Recording and both reports happen for every successful download, whether or not code
        // cache was saved.
        PackageRecorder.record(appId, packageInfo);
        PackagePreLoadReporter.forApp(appId).reportSuccess();
        PackagePreLoadReporter.reportPreDownload(appId, mscAppMetaInfo.getVersion(), packageInfo, null);

        // The loader is told the package came from a pre-download through the "preDownload" tag.
        BasePackageLoader.getLoader().load("preDownload", packageInfo);
    }

    @Override
    public final void onPreDownloadFail(int type, @Nullable MSCLoadExeption exception) {
        MSCLog.warn("PackagePreDownloadManager", "predownloadMainPackageByAppId fail", appId, exception);
        if (callback != null) {
            ((PreDownloadMetaInfoCallback) callback).onPreDownloadFail(exception);
        }
        if (type == 1) {
            PackagePreLoadReporter.forApp(appId).reportFail(exception);
        } else if (type == 2) {
            PackagePreLoadReporter.reportPreDownload(appId, null, null, exception);
        }
    }
}
