/*
 * Callback that DeepServiceInjectTask hands to injectLogicPackage. It records package_load_success
 * or package_load_fail on the engine's error reporter and, on failure, also logs a warning under
 * the task's tag; the package info, cache flag and exception are not used.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.PackageLoadListener;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class SubPackageInjectListener implements PackageLoadListener {
    public final DeepServiceInjectTask task;

    @Override
    public final void onPackageLoadFailed(@NonNull PackageInfoWrapper pkgInfo, AppLoadException exception) {
        this.task.engine.getErrorReporter().record("package_load_fail");
        MSCLogger.warn(this.task.taskTag, "injectSubPackageForLogic onPackageLoadFail");
    }

    @Override
    public final void onPackageLoaded(@NonNull PackageInfoWrapper pkgInfo, boolean isCache) {
        this.task.engine.getErrorReporter().record("package_load_success");
    }

    public SubPackageInjectListener(final DeepServiceInjectTask task) {
        super();
        this.task = task;
    }
}
