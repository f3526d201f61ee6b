package com.meituan.msc.modules.update.pkg;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * Makes an app's package available on the device: a package whose files are there already is
 * used as it is, any other is asked of the delivery loader (MSC's business), which answers from
 * the bundles it keeps.
 */
public final class BasePackageLoader {
    public static final String BUSINESS = "msc";
    private static final BasePackageLoader INSTANCE = new BasePackageLoader();

    public static BasePackageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the package; the callback gets the wrapper, its resource set, or the failure.
     * reporter, forceNet, extra, scene and loadSource describe the load for its reports.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loadPackage(Object reporter, final PackageInfoWrapper packageInfo, boolean forceNet, String extra,
                            String scene, String loadSource, final PackageLoadCallback callback) {
        if (packageInfo == null) {
            callback.onFailure("no package", new AppLoadException(104001, "no package"));
            return;
        }
        if (!forceNet && packageInfo.isFileExist()) {
            packageInfo.setResource(new DDResource(packageInfo.name, packageInfo.md5, System.currentTimeMillis(),
                    packageInfo.getLocalPath()));
            callback.onSuccess(packageInfo);
            return;
        }
        MSCLogger.info("BasePackageLoader", "load", packageInfo.name, scene, loadSource);
        DDLoaderFactory.getLoader(BUSINESS).load(packageInfo.name,
                forceNet ? DDLoadStrategy.NET_ONLY : DDLoadStrategy.LOCAL_FIRST, new DDLoadCallback() {
                    @Override
                    public void onSuccess(DDResource resource) {
                        packageInfo.setResource(resource);
                        callback.onSuccess(packageInfo);
                    }

                    @Override
                    public void onFail(Exception exception) {
                        callback.onFailure(String.valueOf(exception.getMessage()), new AppLoadException(104002, exception));
                    }
                });
    }

    /** A package that a scene (such as a background update check) loaded ahead of its use. */
    public void notifyPackageLoaded(String scene, PackageInfoWrapper packageInfo) {
        MSCLogger.info("BasePackageLoader", "packageLoaded", scene, packageInfo.name, packageInfo.getLocalPath());
    }

    public static BasePackageLoader getLoader() {
        return INSTANCE;
    }

    /** Loads a package ahead of its use for scene (such as a pre-download); the outcome is only logged. */
    public void load(final String scene, final PackageInfoWrapper packageInfo) {
        loadPackage(null, packageInfo, false, "", scene, scene, new PackageLoadCallback<PackageInfoWrapper>() {
            @Override
            public void onSuccess(PackageInfoWrapper data) {
                notifyPackageLoaded(scene, data);
            }

            @Override
            public void onFailure(String msg, AppLoadException e) {
                MSCLogger.info("BasePackageLoader", "load failed", scene, packageInfo == null ? null : packageInfo.name, msg);
            }
        });
    }
}
