/*
 * Finds, downloads, copies and prunes versioned offline package files (.dio), kept in one CIP
 * directory per business. getRecceResource posts to the main thread. It then either returns the
 * newest whitelisted version already on disk, or registers a per-business OfflineReadyListener,
 * requests the top whitelisted version from a DDLoader and arms a timeout. Each finished download
 * goes through notifyResourceReady, which copies the file on a background executor and then fires
 * the listener on the main thread. A status map keyed by business id plus version keeps writes,
 * reads and deletes of one file from overlapping. preloadOfflines deletes files that are no longer
 * whitelisted and prefetches missing ones.
 */
package com.meituan.android.cashier.recce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.recce.offline.MapBuilder;
import com.meituan.android.recce.offline.RecceOfflineReportConstant;
import com.meituan.android.paybase.utils.StorageUtils;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecceOfflineManager {

    /**
     * Holds at most one pending listener per business id. A new lookup replaces the previous
     * listener, and a matching download removes it.
     */
    static final HashMap<String, OfflineReadyListener> downloadCallbacks = new HashMap<>();
    /**
     * Main-looper handler used to order status changes, listener calls and the timeout task on one
     * thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lifecycle state per file, keyed by getFileStatusKey. notifyResourceReady treats a missing
     * entry like INIT.
     */
    private static final HashMap<String, FileStatus> fileStatuses = new HashMap<>();

    // key 为离线包文件路径，value 为版本号
    static final HashMap<String, String> cachedPaths = new HashMap<>();
    // key 为 businessId，value 为当前使用的离线包版本号
    static final HashMap<String, String> currentVersions = new HashMap<>();

    /**
     * Stays -1 until a prefetch pass with a non-empty config finishes. After that it holds that
     * pass's duration in milliseconds, which is attached to each later request report.
     */
    private static long prefetchSpendTime = -1;

    static void resetStatus(String businessId, String version) {
        setStatus(businessId, version, FileStatus.INIT);
    }

    static void markWriting(String businessId, String version) {
        setStatus(businessId, version, FileStatus.WRITING);
    }

    static void markReady(String businessId, String version) {
        setStatus(businessId, version, FileStatus.READY);
    }

    private static void markDeleting(String businessId, String version) {
        setStatus(businessId, version, FileStatus.DELETING);
    }

    static void markReading(String businessId, String version) {
        setStatus(businessId, version, FileStatus.READING);
    }

    private static void removeStatus(String businessId, String version) {
        fileStatuses.remove(getFileStatusKey(businessId, version));
    }

    private static void setStatus(String businessId, String version, FileStatus status) {
        fileStatuses.put(getFileStatusKey(businessId, version), status);
    }

    static FileStatus getStatus(String businessId, String version) {
        return fileStatuses.get(getFileStatusKey(businessId, version));
    }


    /**
     * Plain concatenation with no separator; for example, business "pay" with version "1.2.0"
     * gives "pay1.2.0".
     */
    private static String getFileStatusKey(String businessId, String version) {
        StringBuilder key = new StringBuilder().append(businessId).append(version);
        return key.toString();
    }

    /**
     * Builds <dir>/<version>.dio with dots turned into underscores, so version 1.2.0 becomes
     * 1_2_0.dio. getVersionFromFile reverses this.
     */
    static String getOfflineFilePath(Context context, String businessId, String version) {
        return new StringBuilder()
                .append(getOfflineDir(context, businessId))
                .append(File.separator)
                .append(version.replace(".", "_"))
                .append(".dio")
                .toString();
    }

    /**
     * Reverses getOfflineFilePath: 1_2_0.dio gives 1.2.0. Every file in the directory passes
     * through here, whatever its name.
     */
    private static String getVersionFromFile(File file) {
        return file.getName()
                .replace(".dio", "")
                .replace("_", ".");
    }


    /**
     * Copies a downloaded package from the loader's local path into this manager's directory on a
     * background executor. It then hands true or false to the callback in onPostExecute, which
     * runs on the main thread.
     */
    private static class CopyDioTask extends AsyncTask<Object, Integer, Boolean> {

        @SuppressLint("StaticFieldLeak")
        private final Context context;
        private final String businessId;
        private final String sourcePath;
        private final String version;
        private final CopyResultListener callback;

        public CopyDioTask(Context context, String businessId, String sourcePath, String version, CopyResultListener callback) {
            this.context = context;
            this.businessId = businessId;
            this.sourcePath = sourcePath;
            this.version = version;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;
            String targetPath = getOfflineFilePath(context, businessId, version);
            File targetFile = new File(targetPath);
            try {
                // The empty target file is created before the copy. An IOException from either
                // step ends with false.
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                result = FileUtils.copyFile(sourcePath, targetPath);
            } catch (IOException e) {
                e.printStackTrace();
                Logan.w("RecceOfflineManager，CopyDioAsyncTask " + e.getMessage(), 3, new String[]{"Recce-Android"});
                result = false;
                e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The callback runs on the main thread, so it updates the status map in the same order
            // as every other main-thread change.
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }


    /**
     * Every finished download, prefetched or requested, comes through here. Resources without a
     * name or local path are dropped. On success the version becomes READY and the business's
     * pending listener, if any, gets the version and target path. On failure the partly written
     * target is deleted and the status returns to INIT, so a later notification can copy it again.
     * callback then gets copy_error.
     */
    static void notifyResourceReady(Context context, DDResource resource, ErrorListener callback) {
        if (resource != null && !TextUtils.isEmpty(resource.getName()) && !TextUtils.isEmpty(resource.getLocalPath())) {
            final String businessId = resource.getName();
            final String version = resource.getVersion();
            String dioPath = resource.getLocalPath();
            // The status check and the WRITING mark happen inside one main-thread post. A second
            // notification for the same version therefore sees WRITING and is ignored while the
            // copy runs.
            mainHandler.post(() -> {
                // 只处理未在写入/读取/删除中的离线包
                if (getStatus(businessId, version) == FileStatus.INIT || getStatus(businessId, version) == null) {
                    markWriting(businessId, version);
                    new StringBuilder().append("onDownLoadOfflineSuccess，businessId is ").append(businessId).append("， version is ").append(version);
                    new CopyDioTask(context, businessId, dioPath, version, result -> {
                        if (result) {
                            String filePath = getOfflineFilePath(context, businessId, version);
                            markReady(businessId, version);
                            OfflineReadyListener listener = downloadCallbacks.get(businessId);
                            if (listener != null) {
                                listener.onOfflineReady(version, filePath);
                            }
                        } else {
                            new File(getOfflineFilePath(context, businessId, version)).delete();
                            resetStatus(businessId, version);
                            if (callback != null) {
                                callback.onError("copy_error");
                            }
                        }
                    }).executeOnExecutor(Jarvis.obtainExecutor());
                }
            });
        }
    }

    /**
     * For each configured business, this first deletes local files whose version is not
     * whitelisted. If prefetch is enabled, it then collects the whitelisted versions missing on
     * disk and requests all of them in one batch. An exception for one business is caught and
     * printed, so the remaining businesses are still processed.
     */
    static void prefetchResources(Context context, HashMap<String, RecceOfflineHornBusinessBean> offlineInfo) {
        long startTime = System.currentTimeMillis();
        if (offlineInfo == null || offlineInfo.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, RecceOfflineHornBusinessBean>> iterator = offlineInfo.entrySet().iterator();
        List<ResourceNameVersion> resourceNameVersionList = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, RecceOfflineHornBusinessBean> entry = iterator.next();
            String businessId = entry.getKey();
            RecceOfflineHornBusinessBean bean = entry.getValue();
            try {
                // 将非白名单的干掉
                deleteStaleOfflines(context, businessId, bean.getWhiteList());
                // 预拉取
                if (!bean.isEnablePrefetch()) {
                    continue;
                }
                List<String> localOfflines = getLocalOfflines(context, businessId);
                // 找白名单中 Horn 配置的，本地还不存在的version，来请求预拉取
                List<String> subtract = subtractLists(localOfflines, bean.getWhiteList());
                List<ResourceNameVersion> resourceNameVersions = buildResourceNameVersions(businessId, subtract);
                resourceNameVersionList.addAll(resourceNameVersions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new StringBuilder().append("prefetchResourceInMainThread, resourceNameVersionList is ").append(resourceNameVersionList);
        if (resourceNameVersionList.size() != 0) {
            fetchResources(context, resourceNameVersionList);
        }
        // The fetch is asynchronous, so this measures only the scan, the deletes and the request
        // dispatch, and it is recorded even when nothing was requested.
        prefetchSpendTime = System.currentTimeMillis() - startTime;
    }

    /**
     * Batch download for prefetch. Each delivered resource goes through notifyResourceReady
     * without an error callback, so a copy failure here only deletes the partial file and resets
     * its status.
     */
    private static void fetchResources(Context context, List<ResourceNameVersion> resourceNameVersionList) {
        final DDLoader loader = DDLoaderFactory.getLoader("jinrong_wasai");
        if (resourceNameVersionList == null || resourceNameVersionList.size() == 0) {
            return;
        }
        loader.fetchResources(resourceNameVersionList, new DDLoadParams(0), new DDLoadCallback() {
            @Override
            public void onSuccess(DDResource iDDResource) {
                if (iDDResource == null) {
                    return;
                }
                notifyResourceReady(context, iDDResource, null);
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        });
    }

    /**
     * Compares versions numerically, segment by segment, and returns 1, -1 or 0. A missing segment
     * counts as 0, so 1.2 equals 1.2.0, and 1.10 is greater than 1.9 because 10 > 9 at index 1.
     * Null or empty input becomes "", which splits to [""]. Integer.parseInt throws
     * NumberFormatException on that or on any non-numeric segment.
     */
    static int compareVersions(String v1, String v2) {
        v1 = TextUtils.isEmpty(v1) ? "" : v1;
        v2 = TextUtils.isEmpty(v2) ? "" : v2;
        String[] v1Array = v1.split("\\.");
        String[] v2Array = v2.split("\\.");
        if (v1Array == null) {
            return 0;
        }
        if (v2Array == null) {
            return 0;
        }
        for (int i = 0; i < v1Array.length || i < v2Array.length; i++) {
            int v1part = 0;
            int v2part = 0;
            if (i < v1Array.length) {
                v1part = Integer.parseInt(v1Array[i]);
            }
            if (i < v2Array.length) {
                v2part = Integer.parseInt(v2Array[i]);
            }
            if (v1part > v2part) {
                return 1;
            }
            if (v1part < v2part) {
                return -1;
            }
        }
        return 0;
    }

    // 删除下架的离线包
    private static void deleteStaleOfflines(Context context, String businessId, List<String> whiteList) {
        // Each file whose version is not in the white list is deleted unless it is being read or
        // written.
        long now = System.currentTimeMillis();
        String dirPath = getOfflineDir(context, businessId);
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if(dir.exists() && dir.isDirectory()) {
            File[] dios = dir.listFiles();
            if (dios != null && dios.length > 0) {
                for (int i = 0; i < dios.length; i++) {
                    File file = dios[i];
                    String version = getVersionFromFile(file);
                    // 在白名单之外
                    if (!whiteList.contains(version)) {
                        // A file being read or written is kept even when it is no longer
                        // whitelisted, and it is left for a later pass.
                        if (getStatus(businessId, version) == FileStatus.READING || getStatus(businessId, version) == FileStatus.WRITING) {
                            // 正在进行中，跳过
                            continue;
                        }
                        // 标记正在删除
                        markDeleting(businessId, version);
                        file.delete();
                        // The entry is dropped once the file is gone. A later download of the same
                        // version then starts from null, which notifyResourceReady accepts like
                        // INIT.
                        removeStatus(businessId, version);
                        new StringBuilder().append("删除的离线包信息：").append("businessId is ").append(businessId).append(", version is ").append(version);
                    }
                }
            }

            new StringBuilder().append("deleteLocalOfflines spend time ").append(System.currentTimeMillis() - now);
        }
    }

    /**
     * Returns the items of v2 that are not in v1. A null or empty v1 returns v2 itself, which may
     * be null. A null or empty v2 returns null, and buildResourceNameVersions turns that into an
     * empty list.
     */
    private static List<String> subtractLists(List<String> v1, List<String> v2) {
        if (v1 == null || v1.size() == 0) {
            return v2;
        }
        if (v2 == null || v2.size() == 0) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String s2 : v2) {
            if(!v1.contains(s2)) {
                result.add(s2);
            }
        }
        return result;
    }

    /**
     * 获取非writing/deleting的离线包信息
     */
    private static List<String> getAvailableOfflines(Context context, String businessId) {
        // Any failure, including a missing directory reported by getLocalOfflines, ends in null,
        // and the caller treats that the same as having no cache.
        try {
            List<String> allOfflines = getLocalOfflines(context, businessId);
            if (allOfflines == null || allOfflines.size() == 0) {
                return null;
            }
            List<String> availableOfflines = new ArrayList<>();
            for (String offline : allOfflines) {
                // READING, READY, INIT and absent statuses all count as available, so several
                // requests can be handed the same version.
                FileStatus status = getStatus(businessId, offline);
                if (status == FileStatus.WRITING || status == FileStatus.DELETING) {
                    // 过滤掉正在写入和删除的离线包
                    continue;
                }
                availableOfflines.add(offline);
            }
            new StringBuilder().append("businessId is ").append(businessId).append("， getLocalAvailableOfflines offlines is ").append(availableOfflines);
            return availableOfflines;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取本地全部的离线包信息
     * @param context   context
     * @param businessId    业务id
     * @return  离线包列表
     */
    private static List<String> getLocalOfflines(Context context, String businessId) throws Exception {
        long now = System.currentTimeMillis();
        String dirPath = getOfflineDir(context, businessId);
        // Throws instead of returning an empty list, so callers can tell an unresolved directory
        // from an empty one.
        if (dirPath == null || dirPath.length() == 0) {
            throw new FileNotFoundException("dirPath 为空");
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            throw new FileNotFoundException("dirPath 不是目录： " + dirPath);
        }
        File[] files = dir.listFiles();
        List<String> offlines = new ArrayList<>();
        if (files != null && files.length != 0) {
            // 查找已存在的dio文件
            for (File file : files) {
                String version = getVersionFromFile(file);
                offlines.add(version);
            }
            new StringBuilder().append("getLocalOfflines spend time is ").append(System.currentTimeMillis() - now);
            new StringBuilder().append("businessId is ").append(businessId).append("， getLocalOfflines offlines is ").append(offlines);
        }
        return offlines;
    }

    /**
     * Resolves offline_<businessId> under the jinrong_wasai CIP channel and creates it if it is
     * absent. Returns null if resolving throws.
     */
    private static String getOfflineDir(Context context, String businessId) {
        String dir = null;
        try {
            File cip = CIPStorageCenter.requestFilePath(context, "jinrong_wasai", "offline_" + businessId, StorageGroup.DEFAULT);
            if (!cip.exists()) {
                cip.mkdirs();
            }
            dir = cip.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * 获取recce文件路径。
     * @param context 用于获取cip相关存储。
     * @param businessId recce业务ID。
     * @param listener 读取离线包结果回调
     */
    public static void getRecceResource(Context context, String businessId, final ResourceListener listener) {
        // Reports the request start, including the last prefetch duration once one has been
        // measured. It then captures the start time and defers the lookup to the main thread, so
        // the listener is called only after this method returns, and on the main thread.
        MapBuilder params = MapBuilder.builder().add("status", "start").add("wasm_name", businessId).add("offline_manager_v", "v2");
        long spendTime = prefetchSpendTime;
        if (spendTime != -1) {
            params.add("prefetch_spend_time", spendTime);
        }
        RecceOfflineReportConstant.report(context, "recce_offline_request", params.build());
        long now = System.currentTimeMillis();
        mainHandler.post(() -> getRecceResourcePathInMainThread(context, businessId, now, listener));
    }

    /**
     * 获取recce文件路径。
     * 主线程被调用
     * 1. 读白名单，将其转化为List<String> whiteList，按版本号从高到低排序
     * 2. 获取本地可用离线包列表，转化成List<String> cachedOffline
     * 3. 遍历 whiteList，在cachedOffline中找到就走2.1，否则走2.2
     * 2.1 [有可用离线包] 直接返回找到的离线包 [结束]
     *      - 置为 READING 状态
     *      - 记录打点
     * 2.2 [没有可用离线包]
     *      2.2.1 downgrade_when_no_offline == true
     *              直接回调错误
     *      2.2.2 downgrade_when_no_offline == false
     *              注册 whiteList 的回调
     *              1. 离线包下载完成后，只要是 whiteList 中的 version 且本地有对应的文件，就返回它
     *              2. 同时给 whiteList 第一位发请求
     *              3. 超过 time_out 没有拿到，回调超时错误
     * @param context 用于获取cip相关存储。
     * @param businessId recce业务ID。
     * @param t0 请求开始的时间，用于打点
     * @param onResourceListener 读取离线包结果回调
     */
    static void getRecceResourcePathInMainThread(Context context, String businessId, long t0, ResourceListener onResourceListener) {
        // latest_wasm_version holds the last version handed out and is attached to every report
        // here. "-1" is the default when nothing has been stored.
        CIPStorageCenter cipStorageCenter = StorageUtils.getStorage(context);
        String latestVersion = cipStorageCenter.getString("latest_wasm_version", "-1");
        RecceOfflineHornConfig hornConfig = RecceOfflineHornManager.getInstance().getConfig();
        // Each early failure ends with an error code instead of a path. A missing config and a
        // missing business entry both give recce_horn_config_is_null.
        if (hornConfig == null) {
            RecceOfflineReportConstant.report(context, "recce_offline_white_list_horn_check", MapBuilder.builder().add("status", "fail").add("wasm_name", businessId).add("offline_manager_v", "v2").add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
            onResourceListener.onResourceError("recce_horn_config_is_null");
            return;
        }
        RecceOfflineHornBusinessBean bean = hornConfig.getOfflineInfo().get(businessId);
        if (bean == null) {
            RecceOfflineReportConstant.report(context, "recce_offline_white_list_horn_check", MapBuilder.builder().add("status", "fail").add("wasm_name", businessId).add("offline_manager_v", "v2").add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
            onResourceListener.onResourceError("recce_horn_config_is_null");
            return;
        }
        List<String> whiteList = bean.getWhiteList();
        if (whiteList == null || whiteList.size() == 0) {
            onResourceListener.onResourceError("recce_horn_config_white_list_is_null");
            RecceOfflineReportConstant.report(context, "recce_offline_white_list_horn_check", MapBuilder.builder().add("status", "fail").add("wasm_name", businessId).add("offline_manager_v", "v2").add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
            return;
        }
        // 按版本号从高到低排序
        Collections.sort(whiteList, (v1, v2) -> compareVersions(v2, v1));
        // The sort above reorders the config bean's own list, newest first, so [1.9.0, 1.10.0]
        // becomes [1.10.0, 1.9.0] and get(0) is the newest version.
        new StringBuilder().append("排好序后的白名单列表 ").append(whiteList);

        long readCachedStartTime = System.currentTimeMillis();
        // Walking the sorted list returns the newest whitelisted version that is on disk and not
        // being written or deleted. Local versions outside the list are ignored.
        List<String> cachedOffline = getAvailableOfflines(context, businessId);
        for (String whiteVersion : whiteList) {
            if (cachedOffline != null && cachedOffline.contains(whiteVersion)) {
                // 有可用缓存，找到就直接return
                currentVersions.put(businessId, whiteVersion);
                // Records the chosen version per business and per path in the shared maps. The
                // path is rebuilt from the version rather than read from disk.
                cachedPaths.put(getOfflineFilePath(context, businessId, whiteVersion), whiteVersion);
                new StringBuilder().append("getRecceResourcePathInMainThread，find cached offline，businessId is ").append(businessId).append("，offlineVersion is ").append(whiteVersion);
                // READING makes deleteStaleOfflines skip this file even if a later config drops
                // the version.
                markReading(businessId, whiteVersion);
                onResourceListener.onResourceReady(getOfflineFilePath(context, businessId, whiteVersion), RecceOfflineSource.NET_CACHE);
                RecceOfflineReportConstant.report(context, "recce_offline_cache", MapBuilder.builder().add("status", "success").add("wasm_name", businessId).add("wasm_version", whiteVersion).add("duration_total", System.currentTimeMillis() - t0).add("offline_manager_v", "v2").add("read_local_offline_time", System.currentTimeMillis() - readCachedStartTime).add("latest_wasm_version", latestVersion).build());
                // Saved after the listener returns, so the next request's reports carry this
                // version.
                cipStorageCenter.setString("latest_wasm_version", whiteVersion);
                return;
            }
        }

        // Downgrade mode is reported as a cache failure under recce_offline_cache, not under the
        // prepare event used below.
        if (bean.isDowngradeWhenNoOffline()) {
            RecceOfflineReportConstant.report(context, "recce_offline_cache", MapBuilder.builder().add("status", "fail").add("wasm_name", businessId).add("offline_manager_v", "v2").add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
            onResourceListener.onResourceError("recce_not_found_ready_offline");
            return;
        }

        // 注册缓存回调
        long timeoutInMillis = bean.getTimeOut();
        // This single-element array is a flag shared by the timeout, the download listener and the
        // error callback. Whichever runs first sets it, and the others then skip
        // onResourceListener, so each request gets one result. All three run on the main thread.
        final boolean[] postCancelled = {false};
        // 超时降级
        final Runnable timeoutTask = () -> {
            if (postCancelled[0]) {
                return;
            }
            postCancelled[0] = true;
            RecceOfflineReportConstant.report(context, "recce_offline_prepare", MapBuilder.builder().add("status", "time_out").add("wasm_name", businessId).add("offline_manager_v", "v2").add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
            onResourceListener.onResourceError("wasai_get_resource_timeout");
        };

        // The timeout is armed before the listener is registered, using the configured time_out in
        // milliseconds.
        mainHandler.postDelayed(timeoutTask, timeoutInMillis);
        RecceOfflineReportConstant.report(context, "recce_offline_prepare", MapBuilder.builder().add("status", "start").add("wasm_name", businessId).add("offline_manager_v", "v2").add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
        final long startTime = System.currentTimeMillis();
        // 监听下载回调
        downloadCallbacks.put(businessId, (version, filePath) -> {
            // Any whitelisted version counts, not only the one requested below, so a prefetch that
            // finishes first can answer the request. The copied file must also exist.
            if (whiteList.contains(version) && FileUtils.fileExists(filePath)) {
                new StringBuilder().append("fetch offline callback success, businessId is ").append(businessId).append(", version is ").append(version);
                currentVersions.put(businessId, version);
                cachedPaths.put(filePath, version);
                // Cancels the timeout and unregisters, so later downloads for this business no
                // longer reach this request.
                mainHandler.removeCallbacks(timeoutTask);
                downloadCallbacks.remove(businessId);
                markReading(businessId, version);
                // After a timeout, a late matching download still records the version and marks it
                // READING, but it does not call the listener.
                if (postCancelled[0]) {
                    return;
                }
                postCancelled[0] = true;
                onResourceListener.onResourceReady(filePath, RecceOfflineSource.NET);
                RecceOfflineReportConstant.report(context, "recce_offline_prepare", MapBuilder.builder().add("status", "success").add("wasm_name", businessId).add("wasm_version", version).add("offline_manager_v", "v2").add("duration_total", System.currentTimeMillis() - t0).add("duration", System.currentTimeMillis() - startTime).add("latest_wasm_version", latestVersion).build());
                cipStorageCenter.setString("latest_wasm_version", version);
            } else {
                // A version outside the white list is only reported. The listener stays registered
                // and the timeout keeps running.
                new StringBuilder().append("fetch offline callback fail, businessId is ").append(businessId).append(", version is ").append(version);
                RecceOfflineReportConstant.report(context, "recce_offline_prepare", MapBuilder.builder().add("status", "unavailable").add("wasm_name", businessId).add("wasm_version", version).add("offline_manager_v", "v2").add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
            }
        });
        // 请求第一个离线包
        downloadOffline(context, businessId, whiteList.get(0), errorMsg -> {
            // A load or copy failure for the requested version ends the request at once, unless
            // the timeout or a download has already answered it.
            mainHandler.removeCallbacks(timeoutTask);
            if (postCancelled[0]) {
                return;
            }
            postCancelled[0] = true;
            onResourceListener.onResourceError("recce_fetch_from_ddd_error");
            RecceOfflineReportConstant.report(context, "recce_offline_prepare", MapBuilder.builder().add("status", "fail").add("wasm_name", businessId).add("wasm_version", whiteList.get(0)).add("offline_manager_v", "v2").add("error_message", errorMsg).add("step_time", System.currentTimeMillis() - t0).add("latest_wasm_version", latestVersion).build());
        });
    }

    /**
     * Pairs the business id with each version for the batch loader. Null or empty input gives an
     * empty list, which prefetchResources skips.
     */
    private static List<ResourceNameVersion> buildResourceNameVersions(String businessId, List<String> versionList) {
        List<ResourceNameVersion> list = new ArrayList<>();
        if (versionList == null || versionList.size() == 0) {
            return list;
        }
        for (String v : versionList) {
            list.add(new ResourceNameVersion(businessId, v));
        }
        return list;
    }

    // 下载离线包
    private static void downloadOffline(Context context, String businessId, String version, ErrorListener callback) {
        // Uses the same loader channel as prefetch. ResourceLoadCallback sends success to
        // notifyResourceReady and failures back to callback on the main thread.
        DDLoader loader = DDLoaderFactory.getLoader("jinrong_wasai");
        loader.load(businessId, version, new DDLoadParams(0), new ResourceLoadCallback(callback, context));
    }

    /**
     * Per-file lifecycle: absent or INIT, then WRITING while copying, then READY, then READING
     * once handed out. A failed copy goes back to INIT, and DELETING lasts only for the span of a
     * delete.
     */
    private enum FileStatus {
        INIT,
        WRITING,
        READY,
        READING,
        DELETING
    }


    /**
     * Tells the caller where a returned path came from. This class produces only NET_CACHE, for a
     * file already on disk, and NET, for one just copied after a download.
     */
    public enum RecceOfflineSource {
        LATEST_NET,
        DEFAULT_NET,
        NET_CACHE, // 网络请求用过的缓存
        PRESET,
        PRESET_CACHE,
        DEBUG,
        NET // 网络新下载的离线包
    }

    /**
     * Posts the prefetch pass to the main thread so its status checks and deletes are ordered with
     * lookups and copy callbacks. The directory scans run on that thread too.
     */
    public static void preloadOfflines(Context context, HashMap<String, RecceOfflineHornBusinessBean> offlineInfo) {
        mainHandler.post(() -> prefetchResources(context, offlineInfo));
    }

    /**
     * Each request ends with one call to one of these methods, always on the main thread.
     */
    public interface ResourceListener {
        void onResourceReady(String filePath, RecceOfflineSource offlineSource);
        void onResourceError(String errorMsg);
    }

    /**
     * Called by notifyResourceReady after a successful copy. At most one listener is registered
     * per business.
     */
    interface OfflineReadyListener {
        void onOfflineReady(String version, String filePath);
    }


    interface CopyResultListener {
        void onResult(boolean result);
    }

    /**
     * Receives copy_error, ddResource_null, or a loader message of at most 100 characters, which
     * may be null.
     */
    interface ErrorListener {
        void onError(String errorMsg);
    }
}
