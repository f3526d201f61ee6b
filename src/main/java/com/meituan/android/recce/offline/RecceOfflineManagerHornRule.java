/*
 * Resolves a local file path for a business's offline bundle and reports it to a
 * ResourceReadyCallback on the main thread; it also prefetches bundles in the background.
 * getRecceResourcePath first tries stored downloaded and preset files, in the order
 * RecceOfflineFileUtil sorts them. When none qualifies, the work moves to a worker thread, which
 * checks readability again and then runs a whitelist/DDLoader lookup alongside the preset manager,
 * both feeding one InternalResourceReadyCallback. Download outcomes come back through
 * loadResource, which merges two load attempts into one result. Prefetch completions reach waiting
 * requests through a map keyed by business id. Result delivery is guarded by a one-element boolean
 * array, so calls sharing that array deliver at most one result.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.LoadCallback;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Has only static members, so the handler and the waiter map are shared by every request in the
 * process.
 */
public class RecceOfflineManagerHornRule {

    /**
     * Every DDLoaderFactory.getLoader call here uses this name, so the local-resource listing,
     * single loads and batch prefetches all share one loader.
     */
    public static final String RECCE_DDD_LOADER_NAME = "jinrong_wasai";
    private static final String TAG = "RecceOfflineManagerTag";
    /**
     * Bound to the main looper; every result delivery and the timeout runnable pass through it, so
     * all checks of a called flag happen on the main thread.
     */
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a business id to the request currently waiting for a prefetched bundle. Only one waiter
     * is held per id: a later put replaces an earlier one, which then can finish only through its
     * own load callback or its timeout.
     */
    private static final ConcurrentHashMap<String, OfflineReadyCallback> offlineReadyCallbackHashMap = new ConcurrentHashMap<>();
    /**
     * Passed to every report call and InternalResourceReadyCallback built here, tagging them with
     * this rule type.
     */
    private static final RecceOfflineManagerType TYPE = RecceOfflineManagerType.Horn;

    /**
     * A thread with no looper gets null from myLooper, so it counts as a background thread.
     */
    private static boolean isUIThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Uses a fresh flag array, so nothing else can suppress this delivery; paths that may race for
     * the same request must share an array through the three-argument overload instead.
     */
    private static void callBackError(ResourceReadyCallback resourceReadyCallback, String message) {
        callBackError(new boolean[]{false}, resourceReadyCallback, message);
    }

    private static void callBackSuccess(ResourceReadyCallback resourceReadyCallback, String zipFilePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
        callBackSuccess(new boolean[]{false}, resourceReadyCallback, zipFilePath, version, source);
    }

    /**
     * On the main thread the flag is checked and set at once. Otherwise the check moves into the
     * posted runnable, so it still runs on the main thread and a plain boolean array is enough.
     * Example: the timeout posts an error and sets called[0] to true; a later success sharing that
     * array finds it true and returns without calling onResourceReady.
     */
    private static void callBackError(boolean[] called, ResourceReadyCallback resourceReadyCallback, String message) {
        if (isUIThread()) {
            if (called[0]) {
                return;
            }
            called[0] = true;
            resourceReadyCallback.onResourceError(message);
        } else {
            mainThreadHandler.post(() -> {
                if (called[0]) {
                    return;
                }
                called[0] = true;
                resourceReadyCallback.onResourceError(message);
            });
        }
    }


    /**
     * Mirrors the error dispatcher and shares its flag, so whichever of success, error or timeout
     * reaches the main thread first is the only one delivered.
     */
    private static void callBackSuccess(boolean[] called, ResourceReadyCallback resourceReadyCallback, String zipFilePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
        if (isUIThread()) {
            if (called[0]) {
                return;
            }
            called[0] = true;
            resourceReadyCallback.onResourceReady(zipFilePath, version, source);
        } else {
            mainThreadHandler.post(() -> {
                if (called[0]) {
                    return;
                }
                called[0] = true;
                resourceReadyCallback.onResourceReady(zipFilePath, version, source);
            });
        }
    }

    /**
     * Returns the first file, in sorted order, whose availability flag is true and whose path is
     * non-empty. It returns null for a null or empty list or when nothing matches. It reads the
     * stored flag rather than calling syncCanRead, unlike the worker-thread lookup in
     * getRecceResourcePathInner.
     */
    private static RecceOfflineFile availableRecceOfflineCache(Context context, RecceOfflineHornBusinessBean recceOfflineHornBusinessBean, List<RecceOfflineFile> totalRecceOfflineFiles) {
        if (totalRecceOfflineFiles == null || totalRecceOfflineFiles.size() == 0) {
            return null;
        }
        // The sort, driven by the horn bean, decides priority, and the loop takes the first match,
        // so this order chooses the version served.
        List<RecceOfflineFile> recceOfflineFiles = RecceOfflineFileUtil.sortRecceOfflineFiles(totalRecceOfflineFiles, recceOfflineHornBusinessBean);
        for (RecceOfflineFile recceOfflineFile : recceOfflineFiles) {
            if (recceOfflineFile.availableFlagIsTrue() && !TextUtils.isEmpty(recceOfflineFile.getFilePath(context))) {
                return recceOfflineFile;
            }
        }
        return null;
    }

    /**
     * Never returns null. Downloaded files filtered by the horn whitelist come first, but only
     * when a horn bean exists for the id. Preset files follow, and callers sort the combined list
     * afterwards.
     */
    private static List<RecceOfflineFile> getTotalRecceOfflineFiles(Context context, String businessId) {
        List<RecceOfflineFile> totalRecceOfflineFiles = new ArrayList<>();
        RecceOfflineHornBusinessBean recceOfflineHornBusinessBean = RecceOfflineHornManager.getInstance().getRecceOfflineHornBusinessBean(businessId);
        if (recceOfflineHornBusinessBean != null) {
            List<RecceOfflineFile> localRecceOfflineFiles = RecceOfflineFileHornManager.getRecceOfflineFiles(context, businessId, recceOfflineHornBusinessBean.getWhiteList());
            if (localRecceOfflineFiles != null && localRecceOfflineFiles.size() > 0) {
                totalRecceOfflineFiles.addAll(localRecceOfflineFiles);
            }
        }
        List<RecceOfflineFilePreset> recceOfflineFilePresets = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (recceOfflineFilePresets != null && recceOfflineFilePresets.size() > 0) {
            totalRecceOfflineFiles.addAll(recceOfflineFilePresets);
        }
        return totalRecceOfflineFiles;
    }

    /**
     * Handles a resource the loader has placed on disk. A missing name or local path reports
     * false. Otherwise it saves the bundle under the resource's own name as the business id, then
     * checks readability asynchronously. Each path calls onResult at most once per invocation.
     */
    private static void onDownLoadOfflineSuccess(Context context, @Nullable DDResource resource, OnReadyCallBack onReadyCallBack) {
        if (resource == null || TextUtils.isEmpty(resource.getName()) || TextUtils.isEmpty(resource.getLocalPath())) {
            if (onReadyCallBack != null) {
                onReadyCallBack.onResult(false);
            }
            return;
        }
        String businessId = resource.getName();
        String businessVersion = resource.getVersion();
        String localPath = resource.getLocalPath();
        new StringBuilder().append("onDownLoadOfflineSuccess，businessId is ").append(businessId).append("， version is ").append(businessVersion);
        // The save callback yields the saved file object and a success flag; either a failure or a
        // null file ends the attempt with false.
        RecceOfflineFileHornManager.saveOffline(context, localPath, businessId, businessVersion, resource.getMd5(), false, (destUnzipFilePath, isSuccess) -> {
            if (!isSuccess || destUnzipFilePath == null) {
                if (onReadyCallBack != null) {
                    onReadyCallBack.onResult(false);
                }
                return;
            }
            // Forwards the readability result, so a bundle that saved but cannot be read counts as
            // a failure.
            destUnzipFilePath.asyncCanRead(context, false, (success, file) -> {
                if (onReadyCallBack != null) {
                    onReadyCallBack.onResult(success);
                }
            });
        });
    }

    /**
     * Prefetch variant with no caller callback: after a readable save it passes the file to the
     * waiter registered for that business id, if one exists. With no waiter, the file still stays
     * saved for later cache lookups.
     */
    private static void onDownLoadOfflineSuccessWhenPrefetch(Context context, @Nullable DDResource resource) {
        if (resource == null || TextUtils.isEmpty(resource.getName()) || TextUtils.isEmpty(resource.getLocalPath())) {
            return;
        }
        String businessId = resource.getName();
        String businessVersion = resource.getVersion();
        String localPath = resource.getLocalPath();
        new StringBuilder().append("onDownLoadOfflineSuccess，businessId is ").append(businessId).append("， version is ").append(businessVersion);
        RecceOfflineFileHornManager.saveOffline(context, localPath, businessId, businessVersion, resource.getMd5(), false, (destUnzipFilePath, isSuccess) -> {
            if (!isSuccess || destUnzipFilePath == null) {
                return;
            }
            destUnzipFilePath.asyncCanRead(context, false, (success, file) -> {
                if (success) {
                    // The map is read when the check completes, so only a request waiting at that
                    // moment is notified; the waiter itself decides whether the file is
                    // acceptable.
                    OfflineReadyCallback offlineReadyCallback = offlineReadyCallbackHashMap.get(businessId);
                    if (offlineReadyCallback != null) {
                        offlineReadyCallback.onReady(file);
                    }
                }
            });
        });
    }

    /**
     * Starts the local-resource lookup and the remote load together and merges their results into
     * one. The first true is forwarded once. A false is forwarded only when the second failure
     * arrives. Example: local fails (count 1), then remote succeeds, so true is forwarded; both
     * fail, so count reaches 2 and false is forwarded. One success plus one failure never forwards
     * false.
     */
    private static void loadResource(Context context, String businessId, String businessVersion, OnReadyCallBack onReadyCallBack) {
        OnReadyCallBack internalOnReadyCallBack = new OnReadyCallBack() {
            // Atomics keep getAndSet and incrementAndGet correct when the two branches report from
            // different threads.
            private final AtomicBoolean invokedFlag = new AtomicBoolean(false);
            private final AtomicInteger errorCount = new AtomicInteger(0);

            @Override
            public void onResult(boolean result) {
                if (result) {
                    boolean alreadyInvoked = invokedFlag.getAndSet(true);
                    if (onReadyCallBack != null && !alreadyInvoked) {
                        onReadyCallBack.onResult(true);
                    }
                } else {
                    int count = errorCount.incrementAndGet();
                    // Uses == 2 rather than >= 2, so false is forwarded at most once, since each
                    // branch reports once per loader callback.
                    if (count == 2) {
                        if (onReadyCallBack != null) {
                            onReadyCallBack.onResult(false);
                        }
                    }
                }
            }
        };
        // Both loads start without waiting on each other; the start order does not decide which
        // result wins.
        loadPresetResource(context, businessId, businessVersion, internalOnReadyCallBack);
        loadResourceRemote(context, businessId, businessVersion, internalOnReadyCallBack);
    }

    /**
     * Asks the loader for the exact name and version. A null resource or a failure reports false;
     * otherwise the resource goes through the save-and-read path.
     */
    private static void loadResourceRemote(Context context, String businessId, String businessVersion, OnReadyCallBack onReadyCallBack) {
        DDLoader dddLoader = DDLoaderFactory.getLoader(RECCE_DDD_LOADER_NAME);
        dddLoader.load(businessId, businessVersion, new DDLoadParams(0), new DDLoadCallback() {
            @Override
            public void onSuccess(@Nullable DDResource resource) {
                if (resource == null) {
                    if (onReadyCallBack != null) {
                        onReadyCallBack.onResult(false);
                    }
                    return;
                }
                onDownLoadOfflineSuccess(context, resource, onReadyCallBack);
            }

            @Override
            public void onFail(Exception e) {
                e.getMessage();
                if (onReadyCallBack != null) {
                    onReadyCallBack.onResult(false);
                }
            }
        });
    }

    /**
     * Lists the loader's local resources and keeps those for this business that have a version and
     * a local path. It sorts them against the requested version and saves the first one. A null or
     * empty list at either stage reports false.
     */
    private static void loadPresetResource(Context context, String businessId, String businessVersion, OnReadyCallBack onReadyCallBack) {
        DDLoader dddLoader = DDLoaderFactory.getLoader(RECCE_DDD_LOADER_NAME);
        dddLoader.fetchLocalResources(new LoadCallback() {
            @Override
            public void onSuccess(@Nullable List<DDResource> ddResources) {
                // A null or empty list reports a failure, so it counts toward the failure tally
                // in loadResource.
                if (ddResources == null || ddResources.size() == 0) {
                    if (onReadyCallBack != null) {
                        onReadyCallBack.onResult(false);
                    }
                    return;
                }
                List<DDResource> valuableDDResources = new ArrayList<>();
                for (DDResource ddResource : ddResources) {
                    // Entries for other businesses, and entries missing a version or local path,
                    // are dropped before sorting, so the sort only ever sees usable candidates.
                    if (ddResource != null && !TextUtils.isEmpty(ddResource.getVersion()) && !TextUtils.isEmpty(ddResource.getLocalPath()) && TextUtils.equals(businessId, ddResource.getName())) {
                        valuableDDResources.add(ddResource);
                    }
                }
                // Only index 0 of the sorted result is tried; if it fails to save or read, the
                // other candidates are not attempted.
                List<DDResource> sortedDDResources = RecceOfflineFileUtil.sortDDResources(valuableDDResources, businessVersion);
                if (sortedDDResources == null || sortedDDResources.size() == 0) {
                    if (onReadyCallBack != null) {
                        onReadyCallBack.onResult(false);
                    }
                    return;
                }
                onDownLoadOfflineSuccess(context, sortedDDResources.get(0), onReadyCallBack);
            }

            @Override
            public void onFail(Exception e) {
                if (onReadyCallBack != null) {
                    onReadyCallBack.onResult(false);
                }
            }
        });
    }

    /**
     * Background maintenance for one business. It reads the downloaded versions, deletes those
     * outside the whitelist and keeps the survivors. It adds the presets and runs syncCanRead over
     * them in sorted order. If prefetch is enabled, it batch-fetches whitelist versions not yet on
     * disk, and it always requests the default preset at the end. A null bean does nothing.
     */
    private static void prefetchResource(Context context, String businessId, RecceOfflineHornBusinessBean recceOfflineHornBusinessBean) {
        if (recceOfflineHornBusinessBean == null) {
            return;
        }
        List<ResourceNameVersion> resourceNameVersions = new ArrayList<>();

        //第一步，将下载到本地的版本号资源都取出来；
        List<RecceOfflineFileHorn> localRecceOfflineFileHorn = RecceOfflineFileHornManager.safeGetLocalOfflineVersions(context, businessId);

        //第二步，将与白名单不匹配的本地version全部删除，只掉用delete方法就可以了；

        List<RecceOfflineFile> allRecceOfflineFiles = new ArrayList<>();
        // The returned survivors go into the check list. The delta below still uses the
        // pre-deletion list, which makes no difference: every deleted version is outside the
        // whitelist, so it could never appear in the delta.
        List<RecceOfflineFileHorn> recceOfflineFiles = RecceOfflineFileHornManager.deleteLocalOfflineFiles(context, localRecceOfflineFileHorn, recceOfflineHornBusinessBean.getWhiteList());
        if (recceOfflineFiles != null && recceOfflineFiles.size() > 0) {
            allRecceOfflineFiles.addAll(recceOfflineFiles);
        }

        //第三步，从RecceOfflineFilePreset中，将所有的数据读取到本地

        List<RecceOfflineFilePreset> recceOfflineFilePresets = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (recceOfflineFilePresets != null && recceOfflineFilePresets.size() > 0) {
            allRecceOfflineFiles.addAll(recceOfflineFilePresets);
        }

        if (allRecceOfflineFiles.size() > 0) {
            List<RecceOfflineFile> sortedRecceOfflineFiles = RecceOfflineFileUtil.sortRecceOfflineFiles(allRecceOfflineFiles, recceOfflineHornBusinessBean);
            for (RecceOfflineFile recceOfflineFile : sortedRecceOfflineFiles) {
                // The boolean returned by syncCanRead is not used here; every sorted file is
                // checked regardless.
                recceOfflineFile.syncCanRead(context);
            }
        }
        if (recceOfflineHornBusinessBean.isEnablePrefetch()) {
            // An exception while building the delta only skips the batch fetch; the default-preset
            // request below still runs.
            try {
                // Example: whitelist [1.2, 1.3] and local versions [1.1, 1.2] give the delta
                // [1.3], so only 1.3 is fetched.
                List<String> deltaVersions = getDeltaVersions(localRecceOfflineFileHorn, recceOfflineHornBusinessBean.getWhiteList());
                resourceNameVersions.addAll(getResourceNameVersions(businessId, deltaVersions));
            } catch (Exception e) {
                e.getMessage();
            }

            new StringBuilder().append("prefetchResource: resourceNameVersions is ").append(resourceNameVersions);
            if (resourceNameVersions.size() != 0) {
                batchFetchResource(context, resourceNameVersions);
            }
        }
        // Runs whether or not prefetch is enabled, with no callback, so its outcome is not
        // observed here.
        RecceOfflineFilePresetManager.getPresetOffline(context, businessId, recceOfflineHornBusinessBean.getDefaultVersion(), null);
    }

    /**
     * Returns the whitelist versions that have no downloaded copy. With no local files, the
     * whitelist itself is returned, not a copy, and may be null. With local files but an empty or
     * null whitelist, it returns null. The StringBuilder only assembles a message.
     */
    private static List<String> getDeltaVersions(List<RecceOfflineFileHorn> localRecceOfflineFiles, List<String> whiteList) {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("getDeltaVersions: localRecceOfflineFiles.size is ").append(localRecceOfflineFiles == null ? 0 : localRecceOfflineFiles.size()).append(" whiteList.size is ").append(whiteList == null ? 0 : whiteList.size());
        if (localRecceOfflineFiles == null || localRecceOfflineFiles.size() == 0) {
            return whiteList;
        }
        // Compares version strings by equals, so a version must match exactly to count as already
        // downloaded.
        List<String> localVersions = new ArrayList<>();
        for (RecceOfflineFileHorn recceOfflineFile : localRecceOfflineFiles) {
            localVersions.add(recceOfflineFile.getVersion());
        }
        if (whiteList == null || whiteList.size() == 0) {
            return null;
        }
        List<String> deltaVersions = new ArrayList<>();
        for (String s : whiteList) {
            if (!localVersions.contains(s)) {
                deltaVersions.add(s);
            }
        }
        return deltaVersions;
    }

    /**
     * Pairs the business id with each version. A null or empty input gives an empty list, never
     * null, so the caller's addAll cannot fail on a null delta.
     */
    private static List<ResourceNameVersion> getResourceNameVersions(String businessId, List<String> deltaVersions) {
        List<ResourceNameVersion> resourceNameVersions = new ArrayList<>();
        if (deltaVersions == null || deltaVersions.size() == 0) {
            return resourceNameVersions;
        }
        for (String deltaVersion : deltaVersions) {
            ResourceNameVersion resourceNameVersion = new ResourceNameVersion(businessId, deltaVersion);
            resourceNameVersions.add(resourceNameVersion);
        }
        return resourceNameVersions;
    }

    /**
     * Fetches several versions in one request. Each successfully fetched resource takes the
     * prefetch save path, which may wake a waiting request; failures are dropped. An empty or null
     * list returns before any fetch.
     */
    private static void batchFetchResource(Context context, List<ResourceNameVersion> resourceNameVersions) {
        DDLoader dddLoader = DDLoaderFactory.getLoader(RECCE_DDD_LOADER_NAME);
        if (resourceNameVersions == null || resourceNameVersions.size() == 0) {
            return;
        }
        dddLoader.fetchResources(resourceNameVersions, new DDLoadParams(0), new DDLoadCallback() {
            @Override
            public void onSuccess(@Nullable DDResource resource) {
                if (resource == null) {
                    return;
                }
                onDownLoadOfflineSuccessWhenPrefetch(context, resource);
            }

            @Override
            public void onFail(Exception e) {
                e.getMessage();
            }
        });
    }

    /**
     * Public prefetch entry that uses the bean's bundle name as the business id. On the main
     * thread it runs on the Jarvis executor; on any other thread it runs inline. A null bean does
     * nothing.
     */
    public static void prefetchResource(Context context, RecceOfflineHornBusinessBean recceOfflineHornBusinessBean) {
        if (recceOfflineHornBusinessBean == null) {
            return;
        }
        if (isUIThread()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    prefetchResource(context, recceOfflineHornBusinessBean.getBundleName(), recceOfflineHornBusinessBean);
                    return null;
                }
            }.executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            prefetchResource(context, recceOfflineHornBusinessBean.getBundleName(), recceOfflineHornBusinessBean);
        }
    }

    /**
     * Looks up one exact version. The local version list is read on the calling thread before any
     * thread switch. The downloaded-cache check and the preset lookup for that version both report
     * into the same reporting InternalResourceReadyCallback, with onStart called before either
     * runs.
     */
    public static void getSpecifiedVersionRecceResourcePath(Context context, String businessId, String specifiedVersion, ResourceReadyCallback resourceReadyCallback) {
        long rrpPrepareStartTime = System.currentTimeMillis();
        List<RecceOfflineFileHorn> localRecceOfflineFileHorn = RecceOfflineFileHornManager.safeGetLocalOfflineVersions(context, businessId);
        if (isUIThread()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    InternalResourceReadyCallback internalResourceReadyCallback = new InternalResourceReadyCallback(context, businessId, resourceReadyCallback, rrpPrepareStartTime, TYPE);
                    internalResourceReadyCallback.setReport(true);
                    internalResourceReadyCallback.onStart();
                    getSpecifiedVersionRecceResourcePathInWorkerThread(context, businessId, specifiedVersion, localRecceOfflineFileHorn, rrpPrepareStartTime, internalResourceReadyCallback);
                    RecceOfflineFilePresetManager.getSpecifiedPresetOffline(context, businessId, specifiedVersion, internalResourceReadyCallback);
                    return null;
                }
            }.executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            InternalResourceReadyCallback internalResourceReadyCallback = new InternalResourceReadyCallback(context, businessId, resourceReadyCallback, rrpPrepareStartTime, TYPE);
            internalResourceReadyCallback.setReport(true);
            internalResourceReadyCallback.onStart();
            getSpecifiedVersionRecceResourcePathInWorkerThread(context, businessId, specifiedVersion, localRecceOfflineFileHorn, rrpPrepareStartTime, internalResourceReadyCallback);
            RecceOfflineFilePresetManager.getSpecifiedPresetOffline(context, businessId, specifiedVersion, internalResourceReadyCallback);
        }
    }

    /**
     * Serves only a downloaded copy of the requested version. The file must exist for that
     * version, must be in the passed list, and must pass syncCanRead; otherwise the error is
     * "remote_no_cache". A null or empty list fails immediately with the same message.
     */
    public static void getSpecifiedVersionRecceResourcePathInWorkerThread(Context context, String businessId, String specifiedVersion, List<RecceOfflineFileHorn> localRecceOfflineFileHorn, long rrpPrepareStartTime, ResourceReadyCallback resourceReadyCallback) {
        if (localRecceOfflineFileHorn == null || localRecceOfflineFileHorn.size() == 0) {
            callBackError(new boolean[]{false}, resourceReadyCallback, "remote_no_cache");
            return;
        }
        RecceOfflineFileHorn recceOfflineFile = RecceOfflineFileHornManager.getRecceOfflineFileHornByVersion(context, businessId, specifiedVersion);
        // The contains check depends on RecceOfflineFileHorn's equals, so the looked-up file must
        // match an entry of the list captured earlier.
        if (recceOfflineFile == null || !localRecceOfflineFileHorn.contains(recceOfflineFile) || !recceOfflineFile.syncCanRead(context)) {
            callBackError(resourceReadyCallback, "remote_no_cache");
        } else {
            new StringBuilder().append("getSpecifiedVersionRecceResourcePath，find cached offline，businessId is ").append(businessId).append("，offlineVersion is ").append(specifiedVersion);
            callBackSuccess(resourceReadyCallback, recceOfflineFile.getFilePath(context), specifiedVersion, RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE);
        }
    }

    /**
     * Main public entry. It notifies the listener and reports the start, rejects an empty id, and
     * fails with "horn_null" when there is no horn configuration. If caching is allowed, it tries
     * a fast flag-based cache lookup on the calling thread. Anything else continues on a worker
     * thread. Results always reach the callback on the main thread.
     */
    public static void getRecceResourcePath(Context context, String businessId, ResourceReadyCallback resourceReadyCallback) {

        RecceOfflineManager.FetchRecceOfflineProcessorListener fetchRecceOfflineProcessorListener = RecceOfflineManager.getFetchRecceOfflineProcessorListener();

        if (fetchRecceOfflineProcessorListener != null) {
            fetchRecceOfflineProcessorListener.onOfflineStart(businessId);
        }

        long rrpStartTime = System.currentTimeMillis();
        RecceOfflineManagerType type = TYPE;
        RecceOfflineReport.onRecceOfflineRequestStart(context, businessId, "", type);

        // This check comes before onOfflineCacheStart, so a request with an empty id only ever
        // triggers onOfflineStart on the listener.
        if (TextUtils.isEmpty(businessId)) {
            callBackError(resourceReadyCallback, "businessId is null");
            RecceOfflineReport.onRecceOfflineRequestFail(context, businessId, "", type);
            return;
        }

        if (fetchRecceOfflineProcessorListener != null) {
            fetchRecceOfflineProcessorListener.onOfflineCacheStart(businessId);
        }
        // The list is built before the bean null check, so with no bean it holds only presets and
        // goes unused after the early return.
        List<RecceOfflineFile> totalRecceOfflineFiles = getTotalRecceOfflineFiles(context, businessId);
        RecceOfflineHornBusinessBean recceOfflineHornBusinessBean = RecceOfflineHornManager.getInstance().getRecceOfflineHornBusinessBean(businessId);
        if (recceOfflineHornBusinessBean == null) {
            callBackError(resourceReadyCallback, "horn_null");
            RecceOfflineReport.onRecceOfflineRequestFail(context, businessId, "", type);
            return;
        }
        if (!recceOfflineHornBusinessBean.isDisableCache()) {
            // This flag is local to the fast path; nothing else shares it, so it guards only this
            // single delivery.
            boolean[] find = {false};
            RecceOfflineFile recceOfflineFile = availableRecceOfflineCache(context, recceOfflineHornBusinessBean, totalRecceOfflineFiles);
            if (recceOfflineFile != null) {
                // A RecceOfflineFileHorn is a downloaded file and maps to NET_CACHE; any other
                // file type maps to PRESET_CACHE. The listener's boolean argument is true only for
                // the preset case.
                RecceOfflineManagerDivaRule.RecceOfflineSource source = recceOfflineFile instanceof RecceOfflineFileHorn ? RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE : RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET_CACHE;
                if (source == RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE) {
                    if (fetchRecceOfflineProcessorListener != null) {
                        fetchRecceOfflineProcessorListener.onOfflineCacheAvailable(businessId, recceOfflineFile.getVersion(), false);
                    }
                } else {
                    if (fetchRecceOfflineProcessorListener != null) {
                        fetchRecceOfflineProcessorListener.onOfflineCacheAvailable(businessId, recceOfflineFile.getVersion(), true);
                    }
                }
                callBackSuccess(find, resourceReadyCallback, recceOfflineFile.getFilePath(context), recceOfflineFile.getVersion(), source);
                // Success reports are sent only when a caller callback exists, keeping reporting
                // tied to a real consumer.
                if (resourceReadyCallback != null) {
                    if (source == RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE) {
                        RecceOfflineReport.onRecceOfflineCacheSuccess(context, businessId, recceOfflineFile.getVersion(), rrpStartTime, type);
                    } else {
                        RecceOfflineReport.onRecceOfflinePresetCacheSuccess(context, businessId, recceOfflineFile.getVersion(), rrpStartTime, type);
                    }
                }
                return;
            }
        }
        // Reached when caching is disabled or no file had its availability flag set; the heavier
        // lookup then runs off the main thread.
        if (isUIThread()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    getRecceResourcePathInner(context, businessId, resourceReadyCallback, rrpStartTime);
                    return null;
                }
            }.executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            getRecceResourcePathInner(context, businessId, resourceReadyCallback, rrpStartTime);
        }
    }

    /**
     * Worker-thread lookup. While caching is allowed, it repeats the cache search with
     * syncCanRead, a stricter check than the stored flag, and the first readable file in sorted
     * order wins. Otherwise it runs the whitelist/remote path and the preset path in parallel,
     * both reporting into one reporting InternalResourceReadyCallback.
     */
    private static void getRecceResourcePathInner(Context context, String businessId, ResourceReadyCallback resourceReadyCallback, long rrpStartTime) {

        RecceOfflineManager.FetchRecceOfflineProcessorListener fetchRecceOfflineProcessorListener = RecceOfflineManager.getFetchRecceOfflineProcessorListener();

        RecceOfflineHornBusinessBean recceOfflineHornBusinessBean = RecceOfflineHornManager.getInstance().getRecceOfflineHornBusinessBean(businessId);
        if (!recceOfflineHornBusinessBean.isDisableCache()) {
            List<RecceOfflineFile> totalRecceOfflineFiles = getTotalRecceOfflineFiles(context, businessId);

            // The bean is fetched again from the manager for sorting rather than reusing the local
            // variable.
            List<RecceOfflineFile> recceOfflineFiles = RecceOfflineFileUtil.sortRecceOfflineFiles(totalRecceOfflineFiles, RecceOfflineHornManager.getInstance().getRecceOfflineHornBusinessBean(businessId));
            if (recceOfflineFiles.size() > 0) {
                for (RecceOfflineFile recceOfflineFile : recceOfflineFiles) {
                    if (recceOfflineFile.syncCanRead(context)) {
                        RecceOfflineManagerDivaRule.RecceOfflineSource source = recceOfflineFile instanceof RecceOfflineFileHorn ? RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE : RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET_CACHE;
                        if (source == RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE) {
                            if (fetchRecceOfflineProcessorListener != null) {
                                fetchRecceOfflineProcessorListener.onOfflineCacheAvailable(businessId, recceOfflineFile.getVersion(), false);
                            }
                        } else {
                            if (fetchRecceOfflineProcessorListener != null) {
                                fetchRecceOfflineProcessorListener.onOfflineCacheAvailable(businessId, recceOfflineFile.getVersion(), true);
                            }
                        }
                        callBackSuccess(resourceReadyCallback, recceOfflineFile.getFilePath(context), recceOfflineFile.getVersion(), source);
                        if (resourceReadyCallback != null) {
                            if (source == RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE) {
                                RecceOfflineReport.onRecceOfflineCacheSuccess(context, businessId, recceOfflineFile.getVersion(), rrpStartTime, TYPE);
                            } else {
                                RecceOfflineReport.onRecceOfflinePresetCacheSuccess(context, businessId, recceOfflineFile.getVersion(), rrpStartTime, TYPE);
                            }
                        }
                        return;
                    }
                }
            }
        }
        // Signals the listener that no usable cache was found before the fallback loads start.
        if (fetchRecceOfflineProcessorListener != null) {
            fetchRecceOfflineProcessorListener.onOfflineCacheUnAvailable(businessId);
        }
        // Marks the start of the fallback. Both this time and the request start time go to the
        // prepare reports.
        long rrpPrepareStartTime = System.currentTimeMillis();
        InternalResourceReadyCallback internalResourceReadyCallback = new InternalResourceReadyCallback(context, businessId, resourceReadyCallback, rrpStartTime, TYPE);
        internalResourceReadyCallback.setReport(true);
        internalResourceReadyCallback.onStart();

        // Remote branch: the result is forwarded to the shared internal callback first, then the
        // remote prepare outcome is reported.
        getRecceResourcePathInWorkerThread(context, businessId, recceOfflineHornBusinessBean, new ResourceReadyCallback() {
            @Override
            public void onResourceReady(String zipFilePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
                internalResourceReadyCallback.onResourceReady(zipFilePath, version, source);
                RecceOfflineReport.onRecceOfflinePrepareRemoteSuccess(context, businessId, version, rrpStartTime, rrpPrepareStartTime, TYPE);
            }


            @Override
            public void onResourceError(String errorMessage) {
                internalResourceReadyCallback.onResourceError(errorMessage);
                RecceOfflineReport.onRecceOfflinePrepareRemoteFail(context, businessId, TYPE);
            }
        }, rrpStartTime);

        // Preset branch, launched right after the remote one, with the default version from the
        // horn bean; it reports the preset prepare outcome separately.
        RecceOfflineFilePresetManager.getPresetOfflineInNewThread(context, businessId, recceOfflineHornBusinessBean.getDefaultVersion(), new ResourceReadyCallback() {
            @Override
            public void onResourceReady(String zipFilePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
                internalResourceReadyCallback.onResourceReady(zipFilePath, version, source);
                RecceOfflineReport.onRecceOfflinePreparePresetSuccess(context, businessId, version, rrpStartTime, rrpPrepareStartTime, TYPE);
            }

            @Override
            public void onResourceError(String errorMessage) {
                internalResourceReadyCallback.onResourceError(errorMessage);
                RecceOfflineReport.onRecceOfflinePreparePresetFail(context, businessId, TYPE);
            }
        });
    }


    /**
     * Considers only whitelist-filtered downloaded files. A null bean gives "horn_null" and no
     * files gives "white_list_null". The first readable file in sorted order is returned as
     * NET_CACHE. If none is readable, it fails with "remote_no_cache" when downgrade is enabled;
     * otherwise it waits for a download under a timeout.
     */
    public static void getRecceResourcePathInWorkerThread(Context context, String businessId, RecceOfflineHornBusinessBean recceOfflineHornBusinessBean, ResourceReadyCallback resourceReadyCallback, long rrpStartTime) {
        if (recceOfflineHornBusinessBean == null) {
            callBackError(resourceReadyCallback, "horn_null");
            return;
        }
        List<RecceOfflineFile> localRecceOfflineFileHorn = RecceOfflineFileHornManager.getRecceOfflineFiles(context, businessId, recceOfflineHornBusinessBean.getWhiteList());
        if (localRecceOfflineFileHorn == null || localRecceOfflineFileHorn.size() == 0) {
            callBackError(resourceReadyCallback, "white_list_null");
            return;
        }
        List<RecceOfflineFile> sortedRecceOfflineFiles = RecceOfflineFileUtil.sortRecceOfflineFiles(localRecceOfflineFileHorn, recceOfflineHornBusinessBean);
        new StringBuilder().append("排好序后的白名单列表 ").append(sortedRecceOfflineFiles);
        for (RecceOfflineFile recceOfflineFile : sortedRecceOfflineFiles) {
            if (recceOfflineFile.syncCanRead(context)) {
                new StringBuilder().append("getRecceResourcePathInMainThread，find cached offline，recceOfflineFile is ").append(recceOfflineFile);
                callBackSuccess(resourceReadyCallback, recceOfflineFile.getFilePath(context), recceOfflineFile.getVersion(), RecceOfflineManagerDivaRule.RecceOfflineSource.NET_CACHE);
                return;
            }
        }
        if (recceOfflineHornBusinessBean.isDowngradeWhenNoOffline()) {
            callBackError(resourceReadyCallback, "remote_no_cache");
        } else {
            // Shared by the timeout, the prefetch waiter and the load callback, so only the first
            // of the three produces a result.
            boolean[] called = new boolean[]{false};
            // On timeout, the waiter for this id is dropped and the error is sent. getTimeOut is
            // passed to postDelayed, so it is read in milliseconds.
            Runnable timeOutRunnable = () -> {
                offlineReadyCallbackHashMap.remove(businessId);
                callBackError(called, resourceReadyCallback, "recce_get_resource_timeout");
            };
            mainThreadHandler.postDelayed(timeOutRunnable, recceOfflineHornBusinessBean.getTimeOut());
            // The waiter accepts a prefetched file only if it appears in this request's sorted
            // list (by equals) and passes syncCanRead. Any other file is ignored, and the request
            // keeps waiting.
            offlineReadyCallbackHashMap.put(businessId, (localRecceOfflineFileHorn1) -> {
                if (localRecceOfflineFileHorn1 != null && sortedRecceOfflineFiles.contains(localRecceOfflineFileHorn1) && localRecceOfflineFileHorn1.syncCanRead(context)) {
                    new StringBuilder().append("fetch offline callback success, businessId is ").append(businessId).append(", version is ").append(localRecceOfflineFileHorn1.getVersion());
                    mainThreadHandler.removeCallbacks(timeOutRunnable);
                    offlineReadyCallbackHashMap.remove(businessId);
                    callBackSuccess(called, resourceReadyCallback, localRecceOfflineFileHorn1.getFilePath(context), localRecceOfflineFileHorn1.getVersion(), RecceOfflineManagerDivaRule.RecceOfflineSource.NET);
                } else {
                    new StringBuilder().append("fetch offline callback fail, businessId is ").append(businessId).append(", version is ").append(localRecceOfflineFileHorn1 == null ? null : localRecceOfflineFileHorn1.getVersion());
                }
            });
            // Index 0 is safe here because the list was checked to be non-empty above. When
            // loading finishes, either way, the timeout and the waiter are cancelled first.
            // Success reports the top-ranked file's path and version, with source NET.
            loadResource(context, businessId, sortedRecceOfflineFiles.get(0).getVersion(), (success) -> {
                mainThreadHandler.removeCallbacks(timeOutRunnable);
                offlineReadyCallbackHashMap.remove(businessId);
                if (success) {
                    callBackSuccess(called, resourceReadyCallback, sortedRecceOfflineFiles.get(0).getFilePath(context), sortedRecceOfflineFiles.get(0).getVersion(), RecceOfflineManagerDivaRule.RecceOfflineSource.NET);
                } else {
                    callBackError(called, resourceReadyCallback, "recce_fetch_from_ddd_error");
                }
            });// fetch from ddd
        }
    }

    /**
     * Boolean result channel used by the load, save and read chain. Implementations here forward
     * or merge results rather than throwing.
     */
    interface OnReadyCallBack {
        void onResult(boolean result);
    }

    /**
     * Callback type stored in offlineReadyCallbackHashMap; it receives the file produced by a
     * prefetch save.
     */
    interface OfflineReadyCallback {
        void onReady(RecceOfflineFile recceOfflineFile);
    }

}
