package com.meituan.msc.modules.update.pkg;

import com.meituan.android.mercury.msc.adaptor.callback.MSCLoadCallback;
import com.meituan.android.mercury.msc.adaptor.callback.ResourceCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.util.perf.LegacyPerfTrace;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** Code of a package resource whose files are missing or unreadable. */
    public static final short CODE_INVALID_RESOURCE = 8;

    private final AtomicInteger fetchState = new AtomicInteger();
    private final AtomicInteger quickJsFetchState = new AtomicInteger();
    private final List<MSCLoadCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    private final List<MSCLoadCallback> quickJsPendingCallbacks = new CopyOnWriteArrayList<>();

    /** 1 while a fetch of the latest base package (for the QuickJS or the default engine) runs, else 0. */
    public AtomicInteger getFetchState(boolean quickJs) {
        return quickJs ? quickJsFetchState : fetchState;
    }

    /** Who waits for the running base package fetch of that engine kind. */
    public List<MSCLoadCallback> getPendingCallbacks(boolean quickJs) {
        return quickJs ? quickJsPendingCallbacks : pendingCallbacks;
    }

    /** Every waiter of the fetch hears the failure (message as the exception when there is none); then none waits. */
    public static void notifyFetchFailed(BasePackageLoader loader, String packageName, String message,
                                         MSCLoadExeption exception, boolean quickJs) {
        MSCLoadExeption failure = exception != null ? exception : new MSCLoadExeption(MSCLoadExeption.CODE_UNKNOWN, message);
        List<MSCLoadCallback> waiting = loader.getPendingCallbacks(quickJs);
        for (MSCLoadCallback callback : waiting) {
            callback.onFail(failure);
        }
        waiting.clear();
    }

    /** A resource is valid when it names a local path that is there. */
    public boolean isValidResource(String packageName, DDResource resource) {
        String path = resource == null ? null : resource.getLocalPath();
        return path != null && new File(path).exists();
    }

    /** A resource is verified when its files can be read: a non-empty file, or a folder holding files. */
    public boolean verifyResource(String packageName, DDResource resource, String label) {
        if (!isValidResource(packageName, resource)) {
            return false;
        }
        File file = new File(resource.getLocalPath());
        if (file.isDirectory()) {
            String[] children = file.list();
            return children != null && children.length > 0;
        }
        return file.canRead() && file.length() > 0;
    }

    /** Whether the package's files are on the device for scene; a resource kept by the loader is. */
    public boolean downloadPackage(String scene, String packageName, DDResource resource, boolean forceNet, boolean report) {
        boolean onDevice = isValidResource(packageName, resource);
        if (!onDevice) {
            MSCLogger.info("BasePackageLoader", scene, packageName, "not on the device");
        }
        return onDevice;
    }

    public boolean checkResource(String scene, String packageName, DDResource resource, boolean forceNet, boolean report) {
        return downloadPackage(scene, packageName, resource, forceNet, report);
    }

    /** An invalid base package is reported and fails its load. */
    public void handleInvalidResource(DDResource resource, String label, ResourceCallback callback, String scene) {
        MSCLogger.info("BasePackageLoader", "invalid resource", scene, label, resource == null ? null : resource.getName());
        PackageLoadReporter.PackageLoadReportBuilder.create().reportException(
                new IllegalStateException("invalid package " + (resource == null ? null : resource.getName())));
        callback.onFail(new MSCLoadExeption(CODE_INVALID_RESOURCE, "invalid resource "
                + (resource == null ? null : resource.getName() + "@" + resource.getVersion())));
    }

    public static boolean isResourceValid(BasePackageLoader loader, String packageName, DDResource resource) {
        return loader.isValidResource(packageName, resource);
    }

    public static boolean isResourceFileValid(BasePackageLoader loader, String packageName, DDResource resource, String bizType) {
        return loader.verifyResource(packageName, resource, bizType);
    }

    /**
     * A business package that fails its checks is fetched once more from the network when retry is
     * set (and checked again, with no further retry); otherwise its load fails.
     */
    public static void onResourceInvalid(final BasePackageLoader loader, DDResource resource, final PackageInfoWrapper packageInfo,
                                         final String bizName, boolean retry, final MSCLoadCallback callback) {
        if (!retry) {
            loader.handleInvalidResource(resource, bizName, callback, "biz");
            return;
        }
        DDLoaderFactory.getLoader(BUSINESS).load(packageInfo.getPackageName(), DDLoadStrategy.NET_ONLY, new DDLoadCallback() {
            @Override
            public void onSuccess(DDResource fresh) {
                new PackageValidateCallback(loader, packageInfo, callback, bizName, false, null).onSuccess(fresh);
            }

            @Override
            public void onFail(Exception exception) {
                callback.onFail(exception instanceof MSCLoadExeption ? (MSCLoadExeption) exception
                        : new MSCLoadExeption(MSCLoadExeption.CODE_UNKNOWN, String.valueOf(exception.getMessage()), exception));
            }
        });
    }

    /** Business of the base package in the loader, and its resource name. */
    public static final String BASE_BUSINESS = "mscsdk";
    public static final String BASE_PACKAGE = "mscsdk_base";

    /** "idle" before any base package fetch, "loading" during one, "loaded" or "failed" after. */
    public volatile String loadState = "idle";

    /**
     * Loads the base package for a runtime (path, when given, names another resource of the base
     * business to load instead); the callback hears the resource, checked against the engine.
     */
    public void load(final LegacyPerfTrace trace, final MSCEngine engine, String path, final PackageLoadCallback callback) {
        loadState = "loading";
        if (trace != null) {
            trace.begin("fetch_base_package");
        }
        final BasePackageLoadCallback resourceCallback = new BasePackageLoadCallback(this, callback, trace, engine);
        DDLoaderFactory.getLoader(BASE_BUSINESS).load(TextUtils.isEmpty(path) ? BASE_PACKAGE : path, DDLoadStrategy.LOCAL_FIRST,
                new DDLoadCallback() {
                    @Override
                    public void onSuccess(DDResource resource) {
                        loadState = "loaded";
                        resourceCallback.onSuccess(resource);
                    }

                    @Override
                    public void onFail(Exception exception) {
                        loadState = "failed";
                        resourceCallback.onFail(exception instanceof MSCLoadExeption ? (MSCLoadExeption) exception
                                : new MSCLoadExeption(MSCLoadExeption.CODE_UNKNOWN, String.valueOf(exception.getMessage()), exception));
                    }
                });
    }

    /** The base package could not be had: the trace ends with the failure, then the listener hears it. */
    public void notifyLoadFailure(PackageLoadCallback listener, LegacyPerfTrace trace, String message, AppLoadException exception) {
        if (trace != null) {
            java.util.concurrent.ConcurrentHashMap<String, Object> args = new java.util.concurrent.ConcurrentHashMap<>();
            args.put("status", "failed");
            args.put("message", String.valueOf(message));
            trace.endWithArgs("fetch_base_package", args);
        }
        listener.onFailure(message, exception);
    }
}
