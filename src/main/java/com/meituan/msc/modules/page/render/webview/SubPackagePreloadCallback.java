/*
 * Resumes a resource preload after a subpackage download. On success it logs, optionally marks the
 * package downloaded and updates the app info, then resumes the renderer's preload and notifies
 * the engine's package preloader. On failure it only logs, so the preload stays stopped.
 */
package com.meituan.msc.modules.page.render.webview;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PackageLoadCallback;

// package com.meituan.msc.modules.page.render.webview

public final class SubPackagePreloadCallback implements PackageLoadCallback {

    public final MSCWebViewRenderer renderer;

    public final String subPackageName;

    public SubPackagePreloadCallback(final MSCWebViewRenderer renderer, final String subPackageName) {
        super();
        this.renderer = renderer;
        this.subPackageName = subPackageName;
    }

    @Override
    public final void onSuccess(@NonNull final Object result) {
        // A result of any other type throws ClassCastException here, before any logging.
        final PackageInfoWrapper packageInfoWrapper = (PackageInfoWrapper) result;
        MSCLogger.info(renderer.tag, "subPackage download success, continue preload resource:", this.subPackageName);
        // The app info update runs only under this rollback switch; preloadResource and
        // onPackageReady run either way.
        if (MSCHornRollbackConfig.isFixSubPkgPagePreloadEnabled()) {
            final MscAppInfo appInfo = renderer.engine.getAppInfo();
            packageInfoWrapper.downloaded = true;
            if (appInfo != null) {
                appInfo.updatePackageInfo(packageInfoWrapper);
            }
        }
        renderer.preloadResource();
        renderer.engine.getPackagePreloader().onPackageReady(packageInfoWrapper);
    }

    @Override
    public final void onFailure(final String errorMsg, final AppLoadException ex) {
        MSCLogger.info(renderer.tag, new Object[] { "subPackage download failed, cancel resource preload: ", this.subPackageName });
    }
}
