/*
 * Resolves a local file path for an offline bundle that must match one of a list of acceptable
 * versions, and hands the path, version and source to a ResourceReadyCallback.
 * getRecceResourcePath first scans cached files whose availability flag is set, and on a hit it
 * answers at once. Otherwise getRecceResourcePathInWorkerThread leaves the main thread and widens
 * the scan to Horn, preset and Diva files that can be read. If nothing matches, it starts lookups
 * side by side: the DDD loader's local resources, the local preset manager and, unless the mode is
 * cache_only, a network load of the first version. All of these feed one
 * InternalResourceReadyCallback, and each step sends start, success or failure events through
 * RecceOfflineReport under the Horn type.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.LoadCallback;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.List;

/**
 * 按指定版本获取离线包地址：先查缓存，未命中则同时从ddd预置包、本地预置包与远程下载获取
 */

public class RecceOfflineManagerSpecifiedVersion {

    private static final String TAG = "RecceOfflineFileSV";
    /**
     * Manager type passed to every RecceOfflineReport call in this class, including the ones
     * inside callbacks.
     */
    private static final RecceOfflineManagerType TYPE = RecceOfflineManagerType.Horn;
    /**
     * Bound to the main looper, so results produced on background threads can be posted to the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Delivers an error on the main thread: directly when the caller is already on it, otherwise
     * posted through mainHandler. A null callback makes this a no-op.
     */
    private static void callBackOnError(ResourceReadyCallback onReadyCallBack, String msg) {
        if (onReadyCallBack == null) {
            return;
        }
        if (isUIThread()) {
            onReadyCallBack.onResourceError(msg);
        } else {
            mainHandler.post(() -> onReadyCallBack.onResourceError(msg));
        }
    }

    /**
     * Uses the same main-thread delivery as callBackOnError, but for a resolved path, its version
     * and the source it came from.
     */
    private static void callBackOnSuccess(ResourceReadyCallback onReadyCallBack, String localPath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
        if (onReadyCallBack == null) {
            return;
        }
        if (isUIThread()) {
            onReadyCallBack.onResourceReady(localPath, version, source);
        } else {
            mainHandler.post(() -> onReadyCallBack.onResourceReady(localPath, version, source));
        }
    }

    /**
     * Loader name shared by the DDD preset lookup and the network load, so both work against the
     * same loader.
     */
    private static final String RECCE_DDD_LOADER_NAME = "jinrong_wasai";

    /**
     * Searches the resources the DDD loader already holds locally for one whose name equals the
     * business id and whose version is in specifiedVersions. The callback runs directly on
     * whatever thread the loader reports on, not through mainHandler.
     */
    private static void fetchPresetFileFromDDD(final Context context, final String name, final List<String> specifiedVersions, final ResourceReadyCallback onReadyCallBack) {
        DDLoader loader = DDLoaderFactory.getLoader(RECCE_DDD_LOADER_NAME);
        // One-element array so the anonymous callback can change it. It lets at most one result or
        // error reach onReadyCallBack, even if the loader reports more than once or calls both
        // onSuccess and onFail.
        final boolean[] invoked = {false};
        loader.fetchLocalResources(new LoadCallback() {
            @Override
            public void onSuccess(@Nullable @org.jetbrains.annotations.Nullable List<DDResource> ddResources) {
                new StringBuilder().append("fetchPresetFileFromDDD onSuccess ").append(ddResources);
                // A null or empty list reports an error. A non-empty list with no name and version
                // match also reports an error after the loop.
                if (ddResources == null || ddResources.size() == 0) {
                    if (onReadyCallBack != null && !invoked[0]) {
                        invoked[0] = true;
                        onReadyCallBack.onResourceError("fetchPresetFileFromDDD: 不存在预置包");
                    }
                    return;
                }

                // Versions drive the outer loop, so list order sets priority. With versions
                // ["2.1","2.0"] and resources holding 2.0 and then 2.1, the 2.1 resource wins
                // whatever the resource order. A resource with an empty version never matches.
                for (String specifiedVersion : specifiedVersions) {
                    for (DDResource ddResource : ddResources) {
                        if (ddResource == null) {
                            continue;
                        }
                        if (TextUtils.equals(name, ddResource.getName())
                                && TextUtils.equals(specifiedVersion, ddResource.getVersion())
                                && !TextUtils.isEmpty(ddResource.getVersion())) {
                            String filePath = ddResource.getLocalPath();
                            if (onReadyCallBack != null && !invoked[0]) {
                                invoked[0] = true;
                                onReadyCallBack.onResourceReady(filePath,
                                        ddResource.getVersion(),
                                        RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET);
                            }
                            // Returning after the first match keeps the no-match error below from
                            // being sent as well.
                            return;
                        }
                    }
                }
                if (onReadyCallBack != null && !invoked[0]) {
                    invoked[0] = true;
                    onReadyCallBack.onResourceError("fetchPresetFileFromDDD: 未匹配到指定版本");
                }
            }

            @Override
            public void onFail(Exception e) {
                new StringBuilder().append("fetchPresetFileFromDDD: onFail ").append(e.getMessage());
                // Forwards the exception message as the error; a result or error already delivered
                // suppresses it.
                if (onReadyCallBack != null && !invoked[0]) {
                    invoked[0] = true;
                    onReadyCallBack.onResourceError(e.getMessage());
                }
            }
        });
    }

    /**
     * Asks the DDD loader for exactly one named version of the resource. The callback runs
     * directly on the loader's callback thread, and any success carries the NET source.
     */
    private static void fetchSpecifiedFromNet(final Context context
            , final String name, final String specifiedVersion,
                                              final ResourceReadyCallback onReadyCallBack) {
        DDLoader jinrong_wasai = DDLoaderFactory.getLoader(RECCE_DDD_LOADER_NAME);
        jinrong_wasai.load(name, specifiedVersion, new DDLoadParams(0), new DDLoadCallback() {
            @Override
            public void onFail(Exception e) {
                e.getMessage();
                if (onReadyCallBack != null) {
                    onReadyCallBack.onResourceError("fetchSpecifiedFromNet: onFail " + e.getMessage());
                }
            }

            @Override
            public void onSuccess(@Nullable @org.jetbrains.annotations.Nullable DDResource ddResource) {
                if (ddResource == null) {
                    if (onReadyCallBack != null) {
                        onReadyCallBack.onResourceError("fetchSpecifiedFromNet: ddResource is null");
                    }
                    return;
                }

                // A result that lacks a version or a local path, or whose version differs from the
                // one requested, counts as a failure. Only an exact version match reaches
                // onResourceReady.
                if (TextUtils.isEmpty(ddResource.getVersion())
                        || TextUtils.isEmpty(ddResource.getLocalPath())
                        || !TextUtils.equals(specifiedVersion, ddResource.getVersion())) {
                    if (onReadyCallBack != null) {
                        onReadyCallBack.onResourceError("fetchSpecifiedFromNet: ddResource is null");
                    }
                    return;
                }

                new StringBuilder().append("fetchSpecifiedFromNet onSuccess: name is ").append(ddResource.getName()).append(" version is ").append(ddResource.getVersion());
                if (onReadyCallBack != null) {
                    onReadyCallBack.onResourceReady(ddResource.getLocalPath(),
                            ddResource.getVersion(),
                            RecceOfflineManagerDivaRule.RecceOfflineSource.NET);
                }
            }

        });
    }

    /**
     * Fast lookup over the cached file list from RecceOfflineFileUtil that accepts only files
     * whose availability flag is set. It returns null for null or empty versions, an empty cache
     * or no match.
     */
    private static RecceOfflineFile getCachedAvailableRecceOfflineFile(Context context,
                                                                       String businessIdentify,
                                                                       List<String> versions) {
        /**
         * 1、判断版本号列表是否为空
         */
        if (versions == null || versions.size() == 0) {
            return null;
        }

        /**
         * 2、寻找版本缓存列表
         */
        RecceOfflineFile ret = null;
        List<RecceOfflineFile> allRecceOfflineFile =
                RecceOfflineFileUtil.getCachedRecceOfflineFileList(context,
                        businessIdentify);
        //如果allRecceOfflineFile.size为0，说明不存在
        if (allRecceOfflineFile.size() == 0) {
            return null;
        }

        /**
         * 3、版本匹配以及加载
         */
        for (String specifiedVersion : versions) {
            // Versions form the outer loop, so the earliest listed version with an available
            // cached file wins. For example, versions ["3","2"] with only the version 2 file
            // marked available return that version 2 file.
            for (RecceOfflineFile recceOfflineFile : allRecceOfflineFile) {
                //只匹配版本相等且可用的文件
                if (TextUtils.equals(recceOfflineFile.getVersion(), specifiedVersion)
                        && recceOfflineFile.availableFlagIsTrue()) {
                    return recceOfflineFile;
                }
            }
        }
        /**
         * 4、如果全部不匹配
         */
        return ret;
    }

    /**
     * Broader lookup used inside the worker runnable. It merges Horn files, then presets, then
     * Diva files, and returns the first file whose version matches and that syncCanRead accepts.
     * It returns null for null or empty versions or when no file qualifies.
     */
    private static RecceOfflineFile getCachedRecceOfflineFile(Context context,
                                                              String businessIdentify, List<String> versions) {
        if (versions == null || versions.size() == 0) {
            return null;
        }

        RecceOfflineFile ret = null;

        // Merge order matters: for the same version, a Horn file is tried before a preset, and a
        // preset before a Diva file.
        List<RecceOfflineFile> allRecceOfflineFile = new ArrayList<>();
        //horn中的版本寻找：可能存在多个版本
        List<RecceOfflineFileHorn> offlineFiles =
                RecceOfflineFileHornManager.safeGetLocalOfflineVersions(context, businessIdentify);
        if (offlineFiles != null && offlineFiles.size() > 0) {
            allRecceOfflineFile.addAll(offlineFiles);
        }

        //preset中寻找：一个列表，可能有多个version的文件，都可以拿来用
        List<RecceOfflineFilePreset> recceOfflineFilePresets = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessIdentify);
        if (recceOfflineFilePresets != null && recceOfflineFilePresets.size() > 0) {
            allRecceOfflineFile.addAll(recceOfflineFilePresets);
        }

        List<RecceOfflineFileDiva> divaLocalOfflineFiles = RecceOfflineFileDivaManager.getRecceOfflineFileDivas(businessIdentify);
        if (divaLocalOfflineFiles != null && divaLocalOfflineFiles.size() > 0) {
            allRecceOfflineFile.addAll(divaLocalOfflineFiles);
        }

        if (allRecceOfflineFile.size() == 0) {
            return null;
        }

        for (String specifiedVersion : versions) {
            for (RecceOfflineFile recceOfflineFile : allRecceOfflineFile) {
                if (TextUtils.equals(recceOfflineFile.getVersion(), specifiedVersion)) {
                    // A matching file that cannot be read does not end the search. The next file
                    // of the same version is tried, then the next version.
                    if (recceOfflineFile.syncCanRead(context)) {
                        return recceOfflineFile;
                    }
                }
            }
        }
        //如果全部不匹配
        return ret;
    }

    /**
     * Public entry point. The callback gets onResourceReady or onResourceError; on the cache-hit
     * and early-error paths it is delivered on the main thread. All other work goes to
     * getRecceResourcePathInWorkerThread.
     */
    public static void getRecceResourcePath(Context context,
                                            String businessIdentify,
                                            RecceOfflineBundleInfo recceOfflineBundleInfo,
                                            ResourceReadyCallback onReadyCallBack) {
        //非UI线程/异步进行直接获取：而UI线程进行异步获取
        new StringBuilder().append("getRecceResourcePath start recceOfflineBundleInfo is ").append(recceOfflineBundleInfo);
        // The start event is sent before any validation, so even a rejected request produces a
        // start event followed by a fail event.
        if (recceOfflineBundleInfo != null) {
            RecceOfflineReport.onRecceOfflineRequestStart(context, businessIdentify,
                    recceOfflineBundleInfo.getOriginVersion(),
                    TYPE);
        } else {
            RecceOfflineReport.onRecceOfflineRequestStart(context, businessIdentify,
                    "",
                    TYPE);
        }
        long startTime = System.currentTimeMillis();

        // With no callback nothing can receive a result, so the request is reported as failed and
        // no lookup starts.
        if (onReadyCallBack == null) {
            if (recceOfflineBundleInfo != null) {
                RecceOfflineReport.onRecceOfflineRequestFail(context, businessIdentify,
                        recceOfflineBundleInfo.getOriginVersion(),
                        TYPE);
            } else {
                RecceOfflineReport.onRecceOfflineRequestFail(context, businessIdentify,
                        "",
                        TYPE);
            }
            return;
        }

        if (recceOfflineBundleInfo == null) {
            callBackOnError(onReadyCallBack, "recceOfflineBundleInfo is null");
            RecceOfflineReport.onRecceOfflineRequestFail(context, businessIdentify,
                    "",
                    TYPE);
            return;
        }
        // getVersion yields the acceptable versions in priority order. An empty list is an error
        // because there is nothing to match against.
        List<String> versions = recceOfflineBundleInfo.getVersion(context);
        if (versions == null || versions.size() == 0) {
            callBackOnError(onReadyCallBack, "versions is null");
            RecceOfflineReport.onRecceOfflineRequestFail(context, businessIdentify,
                    "",
                    TYPE);
            return;
        }

        // Only the availability-flag scan runs on the caller's thread; the readability-checked
        // scan runs later in the worker runnable.
        RecceOfflineFile recceOfflineFile = getCachedAvailableRecceOfflineFile(context, businessIdentify, versions);

        if (recceOfflineFile != null) {
            String localPath = recceOfflineFile.getFilePath(context);
            // A hit with an empty path cannot be used, so it falls through to the worker path
            // instead of returning.
            if (!TextUtils.isEmpty(localPath)) {
                // Files that are neither Horn nor preset, such as Diva files, keep the NET_CACHE
                // default.
                RecceOfflineManagerDivaRule.RecceOfflineSource source = RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE;
                if (recceOfflineFile instanceof RecceOfflineFileHorn) {
                    source = RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE;
                } else if (recceOfflineFile instanceof RecceOfflineFilePreset) {
                    source = RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET_CACHE;
                }
                new StringBuilder().append("getRecceResourcePath cache success ").append(recceOfflineFile);
                callBackOnSuccess(onReadyCallBack, localPath, recceOfflineFile.getVersion(), source);

                // Preset hits and all other hits are reported through different success events.
                if (recceOfflineFile instanceof RecceOfflineFilePreset) {
                    RecceOfflineReport.onRecceOfflinePresetCacheSuccess(context, businessIdentify,
                            recceOfflineFile.getVersion(),
                            startTime,
                            TYPE);
                } else {
                    RecceOfflineReport.onRecceOfflineCacheSuccess(context, businessIdentify,
                            recceOfflineFile.getVersion(),
                            startTime,
                            TYPE);
                }
                return;
            }
        }

        //转到细节去判断文件，并处理加载逻辑
        getRecceResourcePathInWorkerThread(context, businessIdentify, recceOfflineBundleInfo, startTime, onReadyCallBack);
    }

    /**
     * Runs the full cache scan and, if nothing matches, starts the source lookups. On the main
     * thread the work runs in an AsyncTask on the Jarvis executor. On any other thread it runs
     * inline, so the caller blocks through the cache scan and setup.
     */
    private static void getRecceResourcePathInWorkerThread(Context context, String businessIdentify,
                                                           RecceOfflineBundleInfo recceOfflineBundleInfo,
                                                           long startTime,
                                                           ResourceReadyCallback onReadyCallBack) {
        Runnable runnable = () -> {
            RecceOfflineFile recceOfflineFile;
            List<String> versions = recceOfflineBundleInfo.getVersion(context);

            recceOfflineFile = getCachedRecceOfflineFile(context, businessIdentify,
                    recceOfflineBundleInfo.getVersion(context));


            //1. 进行来源优先级判断
            if (recceOfflineFile != null) {
                // The source defaults to NET, and only preset files are labelled PRESET. This path
                // uses the non-cache labels, while getRecceResourcePath uses the *_CACHE ones.
                RecceOfflineManagerDivaRule.RecceOfflineSource source = RecceOfflineManagerDivaRule.RecceOfflineSource.NET;
                if (recceOfflineFile instanceof RecceOfflineFileHorn) {
                    source = RecceOfflineManagerDivaRule.RecceOfflineSource.NET;
                } else if (recceOfflineFile instanceof RecceOfflineFilePreset) {
                    source = RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET;
                }
                new StringBuilder().append("getRecceResourcePathInWorkerThread recceOfflineFile is ").append(recceOfflineFile);
                callBackOnSuccess(onReadyCallBack, recceOfflineFile.getFilePath(context),
                        recceOfflineFile.getVersion(),
                        source);
                if (recceOfflineFile instanceof RecceOfflineFilePreset) {
                    RecceOfflineReport.onRecceOfflinePresetCacheSuccess(context, businessIdentify,
                            recceOfflineFile.getVersion(),
                            startTime,
                            TYPE);
                } else {
                    RecceOfflineReport.onRecceOfflineCacheSuccess(context, businessIdentify,
                            recceOfflineFile.getVersion(),
                            startTime,
                            TYPE);
                }
                return;
            }
            // Taken after the cache scan, so the prepare events receive both the request start
            // time and the time the source lookups began.
            long prepareStartTime = System.currentTimeMillis();

            String mode = recceOfflineBundleInfo.getMode();
            // In cache_only mode no network load is made. The local preset manager and the DDD
            // local lookup both report into the same wrapper.
            if (TextUtils.equals(mode, "cache_only")) {
                //只从预置包中获取
                final InternalResourceReadyCallback internalResourceReadyCallback =
                        new InternalResourceReadyCallback(context,
                                businessIdentify, onReadyCallBack, startTime, RecceOfflineManagerType.Horn);
                // Reporting is enabled and onStart is called before any lookup starts, so the
                // wrapper is set up before a result can arrive.
                internalResourceReadyCallback.setReport(true);
                internalResourceReadyCallback.onStart();
                // Adapter that forwards each outcome to the wrapper and adds a preset prepare
                // event for it.
                final ResourceReadyCallback onResourceReady = new ResourceReadyCallback() {
                    @Override
                    public void onResourceError(String error) {
                        internalResourceReadyCallback.onResourceError(error);
                        RecceOfflineReport.onRecceOfflinePreparePresetFail(context, businessIdentify,
                                TYPE);
                    }

                    @Override
                    public void onResourceReady(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
                        internalResourceReadyCallback.onResourceReady(filePath, version, source);
                        RecceOfflineReport.onRecceOfflinePreparePresetSuccess(context, businessIdentify, version,
                                startTime,
                                prepareStartTime, TYPE);
                    }
                };
                RecceOfflineFilePresetManager.getSpecifiedPresetOffLinesInNewThread(context,
                        businessIdentify, versions, onResourceReady);

                fetchPresetFileFromDDD(context, businessIdentify, versions, onResourceReady);
            } else {
                //否则走网络流程，同时查找预置包
                String addedVersion = versions.get(0);

                // Only the first, highest-priority version is requested from the network, while
                // both preset lookups search the whole list.
                final InternalResourceReadyCallback internalResourceReadyCallback =
                        new InternalResourceReadyCallback(context,
                                businessIdentify, onReadyCallBack, startTime, RecceOfflineManagerType.Horn);
                //网络、ddd预置包、本地预置包三路并发
                int count = 3;
                // Matches the three lookups started below: the network load, the DDD lookup and
                // the local preset lookup. Keep the count and the number of lookups in step if a
                // source is added or removed.
                internalResourceReadyCallback.setConcurrentTaskCount(count);
                internalResourceReadyCallback.setReport(true);
                internalResourceReadyCallback.onStart();
                // Shared by the DDD and local preset lookups, so both are reported as preset
                // prepare events.
                final ResourceReadyCallback onResourceReady = new ResourceReadyCallback() {
                    @Override
                    public void onResourceError(String error) {
                        internalResourceReadyCallback.onResourceError(error);
                        RecceOfflineReport.onRecceOfflinePreparePresetFail(context, businessIdentify,
                                TYPE);
                    }

                    @Override
                    public void onResourceReady(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
                        internalResourceReadyCallback.onResourceReady(filePath, version, source);
                        RecceOfflineReport.onRecceOfflinePreparePresetSuccess(context, businessIdentify, version,
                                startTime, prepareStartTime, TYPE);
                    }
                };

                // Network outcomes get their own adapter, so they are reported as remote prepare
                // events rather than preset ones.
                fetchSpecifiedFromNet(context, businessIdentify, addedVersion, new ResourceReadyCallback() {
                    @Override
                    public void onResourceError(String error) {
                        internalResourceReadyCallback.onResourceError(error);
                        RecceOfflineReport.onRecceOfflinePrepareRemoteFail(context, businessIdentify,
                                TYPE);
                    }

                    @Override
                    public void onResourceReady(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
                        internalResourceReadyCallback.onResourceReady(filePath, version, source);
                        RecceOfflineReport.onRecceOfflinePrepareRemoteSuccess(context, businessIdentify, version, startTime,
                                prepareStartTime, TYPE);
                    }
                });
                // The three lookups are started one after another without waiting on each other,
                // and every outcome goes to internalResourceReadyCallback.
                fetchPresetFileFromDDD(context, businessIdentify, versions, onResourceReady);
                RecceOfflineFilePresetManager.getSpecifiedPresetOffLinesInNewThread(context,
                        businessIdentify, versions, onResourceReady);
            }
        };

        // The work goes to an AsyncTask on the Jarvis executor only when the caller is on the main
        // thread.
        if (isUIThread()) {
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    runnable.run();
                    return null;
                }
            };
            asyncTask.executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            runnable.run();
        }

    }

    /**
     * True when the current thread's looper is the main looper. A thread with no looper gets null
     * from myLooper, so this returns false.
     */
    private static boolean isUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
