/*
 * Gates a fetched base package before handing it to the wrapped callback: a null resource passes
 * straight through, otherwise the loader checks validity, then optionally verifies content and
 * pre-downloads it, and the first failed step routes to the loader's invalid-resource handling
 * instead of success. Failures from the fetch itself are forwarded unchanged.
 */
package com.meituan.msc.modules.update.pkg;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.callback.ResourceCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;

public final class BasePackageCheckCallback implements ResourceCallback {
    public final BasePackageLoader loader;
    public final ResourceCallback callback;
    public final String label;
    public final String scene;

    public BasePackageCheckCallback(BasePackageLoader loader, ResourceCallback callback, String scene) {
        this.loader = loader;
        this.callback = callback;
        // The label is always null here, so each loader call below receives a null label.
        this.label = null;
        this.scene = scene;
    }

    @Override
    public final void onFail(MSCLoadExeption exception) {
        callback.onFail(exception);
    }

    @Override
    public final void onSuccess(@Nullable DDResource ddResource) {
        if (ddResource == null) {
            callback.onSuccess(ddResource);
            return;
        }
        final String packageName = "base";
        // Validity is checked first and unconditionally; verification and download only run once
        // it passes.
        if (!loader.isValidResource(packageName, ddResource)) {
            loader.handleInvalidResource(ddResource, label, callback, scene);
            return;
        }
        // Content verification is skipped when the rollback switch is on.
        if (!MSCHornRollbackConfig.isRollbackCheckResource()) {
            if (!loader.verifyResource(packageName, ddResource, label)) {
                loader.handleInvalidResource(ddResource, label, callback, scene);
                return;
            }
        }
        if (MSCHornPreloadConfig.isPreloadEnabled()) {
            if (!loader.downloadPackage("downloadBase", packageName, ddResource, false, false)) {
                loader.handleInvalidResource(ddResource, label, callback, scene);
                return;
            }
        }
        callback.onSuccess(ddResource);
    }
}
