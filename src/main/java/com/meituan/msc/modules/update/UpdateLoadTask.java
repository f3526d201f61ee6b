/*
 * Starts loading each package in a list that is not yet loaded, and passes completion and failure
 * on to a wrapped listener.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.List;

public final class UpdateLoadTask implements PackageLoadListener {
    public final AppUpdateController updateManager;
    /**
     * Raw list whose elements onStart casts to PackageInfoWrapper; an element of any other type
     * fails there with a ClassCastException.
     */
    public final List packages;
    public final PackageLoadListener callback;

    @Override
    public final void onStart() {
        for (PackageInfoWrapper wrapper : (List<PackageInfoWrapper>) packages) {
            if (wrapper.isLoaded()) {
                continue;
            }
            // Each load is given the whole list and the wrapped callback rather than this task.
            updateManager.loadPackage(wrapper, packages, callback);
        }
    }

    public UpdateLoadTask(AppUpdateController updateManager, List packages, PackageLoadListener callback) {
        this.updateManager = updateManager;
        this.packages = packages;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        callback.onComplete();
    }

    @Override
    public final void onFail(PackageInfoWrapper wrapper, String message, AppLoadException exception) {
        callback.onFail(wrapper, message, exception);
    }
}
