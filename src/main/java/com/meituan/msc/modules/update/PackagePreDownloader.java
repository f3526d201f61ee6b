/*
 * Starts a background download of an app's main package through MSCLoadManager. The download is
 * skipped while ToggleState is enabled; otherwise the product type and optional extra parameters
 * are built and a PreDownloadCallbackAdapter is passed in to handle the result.
 * PreDownloadCallback declares no methods; the adapter casts it to PreDownloadMetaInfoCallback.
 */
package com.meituan.msc.modules.update;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadManager;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.msc.modules.container.ToggleState;
import com.meituan.msc.modules.engine.MSCEngineTypeHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLog;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.metainfo.MetaInfoManager;
import com.meituan.msc.modules.update.metainfo.PkgExtraParamStore;
import com.meituan.passport.standard.PassportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PackagePreDownloader {
    /**
     * 预下载主包
     */
    public static void predownloadMainPackage(String appId, PackagePreDownloader.PreDownloadCallback callback) {
        // While ToggleState is enabled (a page is launching, per the log), nothing is downloaded;
        // the cancellation and its reason are stored in MetaInfoManager's static fields instead.
        if (ToggleState.instance.isEnabled()) {
            MetaInfoManager.preDownloadCancelled = true;
            MetaInfoManager.preDownloadCancelReason = "pre download cancel,has page launching";
            MSCLog.info("PackagePreDownloadManager", "pre download cancel,has page launching");
            return;
        }

        boolean isQuickJs = MSCEngineTypeHelper.isExperimentEnabled(appId);
        MSCLog.info("PackagePreDownloadManager", "[MSC][PreDownload]start:", appId, "isQuickJS:", isQuickJs);
        PreDownloadCallbackAdapter mercuryCallback = new PreDownloadCallbackAdapter(appId, callback, isQuickJs);

        Objects.requireNonNull(MetaInfoManager.getInstance());
        // Only QuickJS experiment apps request the QuickJS product type; every other app passes an
        // empty string.
        String productType = isQuickJs ? PackageInfoWrapper.QUICKJS_PRODUCT_TYPE : "";
        // This stays null when extra parameters are turned off, so MSCLoadManager receives null
        // rather than an empty list.
        List pkgExtraParam = null;
        if (MSCHornRollbackConfig.isPkgExtraParamEnabled()) {
            MSCLoadManager.setExtraParamEnabled(true);
            pkgExtraParam = new ArrayList<ExtraParamsBean>();
            // Each key/value pair stored for this appId becomes one ExtraParamsBean; if no
            // parameters are stored, an empty list is sent.
            for (Map.Entry<String, String> param : PkgExtraParamStore.getInstance().getParams(appId).entrySet()) {
                pkgExtraParam.add(new ExtraParamsBean(param.getKey(), param.getValue()));
            }
        }

        // The second argument is whether the current launch action is "backgroundPreDownload";
        // success and failure come back through mercuryCallback.
        MSCLoadManager.preDownloadMainPackage(appId,
                PassportUtils.isLaunchAction("backgroundPreDownload"),
                pkgExtraParam,
                productType,
                mercuryCallback);
    }

    //加载callback接口
    public interface PreDownloadCallback {
    }
}
