/*
 * Callback for the outcome of loading one package: a failure brings the package and its exception,
 * and a success brings the package and an isCache flag.
 */
package com.meituan.msc.modules.engine;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public interface PackageLoadListener {
    void onPackageLoadFailed(@NonNull PackageInfoWrapper packageInfoWrapper, AppLoadException exception);

    void onPackageLoaded(@NonNull PackageInfoWrapper packageInfoWrapper, boolean isCache);
}
