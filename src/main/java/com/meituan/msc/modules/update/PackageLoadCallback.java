/*
 * Receives the results of a package load: a batch of packages, one package, or an error for an
 * appId.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.List;

public interface PackageLoadCallback {
    void onPackagesLoaded(List<PackageInfoWrapper> packageInfos);

    void onPackageLoaded(PackageInfoWrapper packageInfo);

    void onError(String appId, Exception cause);
}
