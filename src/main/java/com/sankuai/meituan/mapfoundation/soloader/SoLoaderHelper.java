/*
 * Loads native libraries, preferring copies packaged in the APK and falling back to DynLoader for
 * the rest. loadLibraries looks for each name in the APK zip and loads packaged ones through
 * SoLoader, then System.loadLibrary. It passes unpackaged names to loadDynamicLibraries. That
 * method loads names from the front of the list while DynLoader reports them available, and the
 * first unavailable one starts a download of everything left. The callback hears a result only on
 * that asynchronous download path.
 */
package com.sankuai.meituan.mapfoundation.soloader;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.soloader.SoLoader;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * SO库 加载相关
 */
public final class SoLoaderHelper {

    /**
     * Consumes libraries in place: each loaded name is removed, so afterwards the list holds only
     * names not yet loaded. It returns true only if all were loaded now. It returns false when a
     * load fails outright, and the callback is not called then. It also returns false when a
     * download was started, and the callback is called later.
     */
    public static boolean loadDynamicLibraries(final List<String> libraries, final SoLoadCallback callback) {
        LogCenter.info("DynLoader load so [" + libraries + "]");
        // For [a, b, c] where b is unavailable, a is loaded and removed, the loop stops at b, and
        // [b, c] go to download.
        while (libraries.size() > 0) {
            String libraryName = libraries.get(0);
            final boolean availableSo;
            if (PassportUtils.getAppContext() != null){
                // Availability is checked with the app context when one exists, otherwise by name
                // only.
                availableSo = DynLoader.available(PassportUtils.getAppContext(), libraryName, 1);
                LogCenter.info("DynLoader load so [" + libraryName + "], judge so by DynLoader.available(context, name, Type_LIB), available = " + availableSo);
            } else {
                availableSo = DynLoader.available(libraryName, 1);
                LogCenter.info("DynLoader load so [" + libraryName + "], judge so by DynLoader.available(name, Type_LIB), available = " + availableSo);
            }
            if (!availableSo) {
                break;
            }

            // 加载so库
            boolean ret = DynLoader.load(libraryName);
            // A DynLoader failure is retried with System.loadLibrary. An Error there leaves ret
            // false, and the method returns with this name and the rest still in the list.
            if (!ret) {
                LogCenter.info("DynLoader load so [" + libraryName + "], load failed! try to load by System API");
                try{
                    System.loadLibrary(libraryName);
                    ret = true;
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            LogCenter.info("DynLoader load so [" + libraryName + "], status:" + ret);
            if (!ret) {
                return false;
            }
            // The removed entry is the one at index 0, so the next pass checks the following name.
            libraries.remove(libraryName);
        }
        if (libraries.size() > 0) {
            LogCenter.info("DynLoader load so [" + libraries + "], but so file not exist, try to download from server");
            DynLoadConfig config = new DynLoadConfig();
            config.libraries = libraries;
            // The callbacks hold the same list object, which now has only the unloaded names. On
            // success, the retry is made only if a callback exists, and it gets a null callback.
            // Its return value is what this callback reports.
            DynLoader.toggleDownload(new com.meituan.android.loader.DynDownloadCallback() {

                @Override
                public void onDynDownloadFailure() {
                    LogCenter.info("DynLoader download so [" + libraries + "]: failed!");
                    if (callback != null) {
                        callback.loadCallback(false, "so 下载失败！");
                    }
                }

                @Override
                public void onDynDownloadSuccess() {
                    LogCenter.info("DynLoader download so [" + libraries + "]: success!");
                    if (callback != null) {
                        LogCenter.info("DynLoader try to reload so [" + libraries + "]");
                        boolean status = loadDynamicLibraries(libraries, null);
                        callback.loadCallback(status, status ? "" : "加载失败！");
                    }
                }
            }, config, true);

            // Here false means the load is pending on the download, not that it failed.
            return false;
        }
        return true;
    }

    /**
     * Returns true only when every packaged library loaded and every other library loaded through
     * DynLoader right away. localLoaded starts true for a non-empty list. Once it turns false,
     * later packaged names are skipped, because the load block runs only while it is true. With no
     * names it starts false, so the method returns false.
     */
    public static boolean loadLibraries(SoLoadCallback callback, String... libraries) {
        boolean localLoaded = libraries.length > 0;
        final ArrayList<String> dynamicLoadedLibraries = new ArrayList<>();
        for (String lib : libraries) {
            boolean localSolibExit = false;
            if (PassportUtils.getAppContext() != null){
                ApplicationInfo applicationInfo = PassportUtils.getAppContext().getApplicationInfo();
                if (applicationInfo != null) {
                    try (final ZipFile zipFile = new ZipFile(applicationInfo.sourceDir)) {
                        // A library counts as packaged if the APK holds it under the primary ABI
                        // directory or under lib/armeabi. For example, 'foo' on an arm64-v8a
                        // device checks lib/arm64-v8a/libfoo.so, then lib/armeabi/libfoo.so.
                        // Without an app context, or on a zip error, the name goes to the dynamic
                        // path.
                        if ((zipFile.getEntry("lib/" + Build.CPU_ABI + "/lib" + lib + ".so") != null)
                                || (zipFile.getEntry("lib/armeabi/lib" + lib + ".so") != null)) {
                            localSolibExit = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (localSolibExit) {
                if (localLoaded) {
                    LogCenter.info("Local load so [" + lib + "] by SoLoader");
                    try {
                        SoLoader.loadLibraryWithRelink(lib);
                        localLoaded = true;
                    } catch (Throwable throwable) {
                        localLoaded = false;
                        throwable.printStackTrace();
                        LogCenter.info("Local load [" + lib + "] failed, " +
                                "function: SoLoader.loadLibraryWithRelink, throwable message: " + throwable.getMessage());
                    }

                    // System.loadLibrary is the second try. If it also fails, local loading stops
                    // for the remaining names.
                    if (!localLoaded) {
                        LogCenter.info("Local load [" + lib + "] by SoLoader load failed! try to load by System API");
                        try{
                            System.loadLibrary(lib);
                            localLoaded = true;
                        } catch (Throwable throwable) {
                            localLoaded = false;
                            throwable.printStackTrace();
                            LogCenter.info("Local load [" + lib + "] failed" + ", function：System.loadLibrary, throwable message: " + throwable.getLocalizedMessage());
                        }
                    }

                    LogCenter.info("Local load so [" + lib + "], status: " + localLoaded);
                }
            } else {
                dynamicLoadedLibraries.add(lib);
            }
        }

        boolean dynLoadLibrariesStatus = true;
        if (dynamicLoadedLibraries.size() > 0) {
            // Unpackaged names are handled together. The callback is used only here, so it is
            // never called when every library is packaged.
            dynLoadLibrariesStatus = loadDynamicLibraries(dynamicLoadedLibraries, callback);
        }
        return localLoaded && dynLoadLibrariesStatus;
    }
}
