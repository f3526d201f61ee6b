/*
 * Finds a usable preset offline package for a business id and reports its file path and version
 * through ResourceReadyCallback. Candidates come from
 * RecceOfflineFilePreset.getPresetsByBusinessId, are optionally filtered by version, and are
 * reordered by RecceOfflineFileUtil.sortRecceOfflineFiles around a preferred version.
 * getPresetOffline(index) prepares one candidate, and onPresetPrepared either reports it or moves
 * on to the next index, ending in onResourceError when the list runs out. The entry points run
 * this chain on GetPresetOfflineAsyncTask via the Jarvis executor; the InNewThread variants always
 * do, the others only when called on the main thread. getCachedAvailableReccePresetOfflineFile
 * instead picks a preset synchronously by version and availability flag.
 */
package com.meituan.android.recce.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecceOfflineFilePresetManager {

    private static final String TAG = "RecceOfflineFilePresetM";

    /**
     * Callback for candidate index. Success with a non-empty path reports it; otherwise it
     * recurses with index + 1. Example: with list [v3, v2], if v3 fails then v2 is prepared at
     * index 1, and if v2 fails too, index 2 is past size 2 and onResourceError fires.
     */
    private static void onPresetPrepared(Context context, List<RecceOfflineFile> currentBusinessIdPresetOfflineFiles, int index, ResourceReadyCallback resourceReadyCallback, RecceOfflineFile recceOfflineFile, boolean success) {
        if (success) {
            String filePath = recceOfflineFile.getFilePath(context);
            if (!TextUtils.isEmpty(filePath)) {
                if (resourceReadyCallback != null) {
                    // The reported version is read from the list entry at index, not from the
                    // object passed back to the callback.
                    resourceReadyCallback.onResourceReady(filePath, currentBusinessIdPresetOfflineFiles.get(index).getVersion(), RecceOfflineManagerDivaRule.RecceOfflineSource.PRESET);
                }
                return;
            }
        }
        // 当前预置包不可用时，尝试下一个
        getPresetOffline(context, currentBusinessIdPresetOfflineFiles, index + 1, resourceReadyCallback);
    }

    /**
     * Delete the Recce-offline related info.
     *
     * @param context    app context
     * @param businessId the businessId of the Recce-offline
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void clear(Context context, String businessId) {
        // Preset storage handles removal; this manager keeps no cache of its own to reset.
        RecceOfflineFilePreset.clear(context, businessId);
    }

    /**
     * 删除指定 businessId 和 version 对应的预置包
     *
     * @param context    app context
     * @param businessId 业务id
     * @param version    预置包版本
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void clear(Context context, String businessId, String version) {
        RecceOfflineFilePreset.clear(context, businessId, version);
    }

    /**
     * 使用异步线程来获取本地离线包
     *
     * @param context                      前端 app context
     * @param businessId                   业务id
     * @param resourceReadyCallback        离线包获取结果的回调
     */
    public static void getPresetOfflineInNewThread(Context context, String businessId, ResourceReadyCallback resourceReadyCallback) {
        // With no presets the error is reported at once on the caller's thread; otherwise the
        // chain always runs on the executor with "" as the preferred version.
        List<RecceOfflineFilePreset> currentBusinessIdPresetOfflineFiles = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (currentBusinessIdPresetOfflineFiles != null && currentBusinessIdPresetOfflineFiles.size() != 0) {
            GetPresetOfflineAsyncTask getPresetOfflineAsyncTask = new GetPresetOfflineAsyncTask(
                    context,
                    new ArrayList<RecceOfflineFile>(currentBusinessIdPresetOfflineFiles),
                    resourceReadyCallback);
            getPresetOfflineAsyncTask.executeOnExecutor(Jarvis.obtainExecutor());
        } else if (resourceReadyCallback != null) {
            resourceReadyCallback.onResourceError("本地不存在预置包");
        }
    }

    /**
     * 使用异步线程来获取本地离线包，优先使用指定版本
     *
     * @param context               前端 app context
     * @param businessId            业务id
     * @param defaultVersion        期望优先获取的版本
     * @param resourceReadyCallback 离线包获取结果的回调
     */
    public static void getPresetOfflineInNewThread(Context context, String businessId, String defaultVersion, ResourceReadyCallback resourceReadyCallback) {
        // Same as the three-argument overload, but defaultVersion is passed to the sort so that
        // version is tried first.
        List<RecceOfflineFilePreset> currentBusinessIdPresetOfflineFiles = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (currentBusinessIdPresetOfflineFiles != null && currentBusinessIdPresetOfflineFiles.size() != 0) {
            GetPresetOfflineAsyncTask getPresetOfflineAsyncTask = new GetPresetOfflineAsyncTask(
                    context,
                    new ArrayList<RecceOfflineFile>(currentBusinessIdPresetOfflineFiles),
                    defaultVersion,
                    resourceReadyCallback);
            getPresetOfflineAsyncTask.executeOnExecutor(Jarvis.obtainExecutor());
        } else if (resourceReadyCallback != null) {
            resourceReadyCallback.onResourceError("本地不存在预置包");
        }
    }

    /**
     * 获取按版本降序排序后第一个可用的预置包
     *
     * @param context    app context
     * @param businessId 业务id
     * @return 可用的预置包，不存在时返回 null
     */
    public static RecceOfflineFilePreset getCachedAvailableReccePresetOfflineFile(Context context, String businessId) {
        // Null when the business has no presets at all.
        List<RecceOfflineFilePreset> currentBusinessIdPresetOfflineFiles = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (currentBusinessIdPresetOfflineFiles == null || currentBusinessIdPresetOfflineFiles.size() == 0) {
            return null;
        }
        return availableRecceOfflinePresetFile(context, currentBusinessIdPresetOfflineFiles);
    }

    private static RecceOfflineFilePreset availableRecceOfflinePresetFile(Context context, List<RecceOfflineFilePreset> currentBusinessIdPresetOfflineFiles) {
        // Sorts in place the list it is given, and returns the first match in that order.
        Collections.sort(currentBusinessIdPresetOfflineFiles, new Comparator<RecceOfflineFilePreset>() {
            public int compare(RecceOfflineFilePreset recceOfflineFilePreset1, RecceOfflineFilePreset recceOfflineFilePreset2) {
                return compareVersions(recceOfflineFilePreset1, recceOfflineFilePreset2);
            }
        });
        for (RecceOfflineFilePreset recceOfflineFilePreset : currentBusinessIdPresetOfflineFiles) {
            // Nothing is prepared here; the first non-null preset in descending order whose
            // availability flag is already set and whose path is non-empty wins.
            if (recceOfflineFilePreset != null && recceOfflineFilePreset.availableFlagIsTrue() && !TextUtils.isEmpty(recceOfflineFilePreset.getFilePath(context))) {
                return recceOfflineFilePreset;
            }
        }
        return null;
    }

    /**
     * 根据版本降序排序
     */
    static int compareVersions(RecceOfflineFilePreset recceOfflineFilePreset1, RecceOfflineFilePreset recceOfflineFilePreset2) {
        // Putting the second preset's version first reverses compareVersion's order, so sorting
        // gives descending versions.
        return RecceOfflineFileUtil.compareVersion(recceOfflineFilePreset2.getVersion(), recceOfflineFilePreset1.getVersion());
    }

    /**
     * 获取预置离线包。
     *
     * @param context               前端 app context
     * @param businessId            业务id
     * @param defaultVersion        期望优先获取的版本
     * @param resourceReadyCallback 离线包获取结果的回调
     */
    public static void getPresetOffline(Context context, String businessId, String defaultVersion, ResourceReadyCallback resourceReadyCallback) {
        List<RecceOfflineFilePreset> currentBusinessIdPresetOfflineFiles = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (currentBusinessIdPresetOfflineFiles != null && currentBusinessIdPresetOfflineFiles.size() != 0) {
            // From the main thread the chain moves to the executor; from any other thread it
            // starts on the current thread, and results arrive whenever asyncPrepare delivers
            // them.
            if (isUIThread()) {
                GetPresetOfflineAsyncTask getPresetOfflineAsyncTask = new GetPresetOfflineAsyncTask(
                        context,
                        new ArrayList<RecceOfflineFile>(currentBusinessIdPresetOfflineFiles),
                        defaultVersion,
                        resourceReadyCallback);
                getPresetOfflineAsyncTask.executeOnExecutor(Jarvis.obtainExecutor());
            } else {
                getPresetOffline(context, new ArrayList<RecceOfflineFile>(currentBusinessIdPresetOfflineFiles), defaultVersion, resourceReadyCallback);
            }

        } else if (resourceReadyCallback != null) {
            resourceReadyCallback.onResourceError("本地不存在预置包");
        }
    }

    /**
     * 获取指定包版本的资源
     *
     * @param context               前端 app context
     * @param businessId            业务id
     * @param specifiedVersions     指定的包版本列表
     * @param resourceReadyCallback 离线包获取结果的回调
     */
    public static void getSpecifiedPresetOffLinesInNewThread(Context context, String businessId, List<String> specifiedVersions, ResourceReadyCallback resourceReadyCallback) {
        // The version list is checked before presets are loaded, so an empty request fails without
        // touching storage.
        if (specifiedVersions == null || specifiedVersions.size() == 0) {
            if (resourceReadyCallback != null) {
                resourceReadyCallback.onResourceError("specifiedVersions 为空");
            }
            return;
        }
        List<RecceOfflineFilePreset> allPresetOfflineFiles = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (allPresetOfflineFiles != null && allPresetOfflineFiles.size() != 0) {
            List<RecceOfflineFile> specifiedRecceOfflineFiles = new ArrayList<>();
            for (RecceOfflineFilePreset recceOfflineFile : allPresetOfflineFiles) {
                // Keeps presets of this business whose version is listed; their order follows
                // getPresetsByBusinessId, and the task later sorts them with "" as the preferred
                // version.
                if (TextUtils.equals(recceOfflineFile.getBusinessId(), businessId) && specifiedVersions.contains(recceOfflineFile.getVersion())) {
                    specifiedRecceOfflineFiles.add(recceOfflineFile);
                }
            }
            if (specifiedRecceOfflineFiles.size() == 0) {
                if (resourceReadyCallback != null) {
                    resourceReadyCallback.onResourceError("本地不存在 " + businessId + " 对应的预置包");
                }
                new StringBuilder().append("getSpecifiedPresetOffline: ").append("本地不存在 ").append(businessId).append(" 对应的预置包");
                return;
            }
            GetPresetOfflineAsyncTask getPresetOfflineAsyncTask = new GetPresetOfflineAsyncTask(
                    context,
                    new ArrayList<RecceOfflineFile>(specifiedRecceOfflineFiles),
                    resourceReadyCallback);
            getPresetOfflineAsyncTask.executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            if (resourceReadyCallback != null) {
                resourceReadyCallback.onResourceError("本地不存在预置包");
            }
        }
    }

    /**
     * 获取指定版本的预置包
     *
     * @param context               前端 app context
     * @param businessId            业务id
     * @param specifiedVersion      指定的包版本
     * @param resourceReadyCallback 离线包获取结果的回调
     */
    public static void getSpecifiedPresetOffline(Context context, String businessId, String specifiedVersion, ResourceReadyCallback resourceReadyCallback) {
        List<RecceOfflineFilePreset> allPresetOfflineFiles = RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (allPresetOfflineFiles != null && allPresetOfflineFiles.size() != 0) {
            List<RecceOfflineFile> specifiedRecceOfflineFiles = new ArrayList<>();
            for (RecceOfflineFilePreset recceOfflineFile : allPresetOfflineFiles) {
                // TextUtils.equals treats two nulls as equal, so a null specifiedVersion matches
                // presets whose version is null.
                if (TextUtils.equals(recceOfflineFile.getBusinessId(), businessId) && TextUtils.equals(specifiedVersion, recceOfflineFile.getVersion())) {
                    specifiedRecceOfflineFiles.add(recceOfflineFile);
                }
            }
            if (specifiedRecceOfflineFiles.size() == 0) {
                if (resourceReadyCallback != null) {
                    resourceReadyCallback.onResourceError("本地不存在 " + businessId + " 对应的预置包");
                }
                new StringBuilder().append("getSpecifiedPresetOffline: ").append("本地不存在 ").append(businessId).append(" 对应的预置包");
                return;
            }
            if (isUIThread()) {
                GetPresetOfflineAsyncTask getPresetOfflineAsyncTask = new GetPresetOfflineAsyncTask(
                        context,
                        new ArrayList<RecceOfflineFile>(specifiedRecceOfflineFiles),
                        resourceReadyCallback);
                getPresetOfflineAsyncTask.executeOnExecutor(Jarvis.obtainExecutor());
            } else {
                // Off the main thread the chain runs at once with no preferred version.
                getPresetOffline(context, new ArrayList<RecceOfflineFile>(specifiedRecceOfflineFiles), "", resourceReadyCallback);
            }
        } else {
            if (resourceReadyCallback != null) {
                resourceReadyCallback.onResourceError("本地不存在预置包");
            }
        }
    }

    /**
     * 只能在 IO 线程中请求该方法
     */
    private static void getPresetOffline(Context context, List<RecceOfflineFile> currentBusinessIdPresetOfflineFiles, int index, ResourceReadyCallback resourceReadyCallback) {
        // size >= index + 1 means index is valid; running past the end reports the error. Presets
        // are prepared with no render URL and with reporting off.
        if (currentBusinessIdPresetOfflineFiles != null && currentBusinessIdPresetOfflineFiles.size() >= index + 1) {
            currentBusinessIdPresetOfflineFiles.get(index).asyncPrepare(context, null, false,
                    (recceOfflineFile, success) -> onPresetPrepared(context, currentBusinessIdPresetOfflineFiles, index, resourceReadyCallback, recceOfflineFile, success));
        } else if (resourceReadyCallback != null) {
            resourceReadyCallback.onResourceError("getPresetOffline: 不存在相关预置包");
        }
    }

    /**
     * 只能在 IO 线程中请求该方法
     */
    private static void getPresetOffline(Context context, List<RecceOfflineFile> currentBusinessIdPresetOfflineFiles, String defaultVersion, ResourceReadyCallback resourceReadyCallback) {
        if (currentBusinessIdPresetOfflineFiles != null && currentBusinessIdPresetOfflineFiles.size() != 0) {
            // The list is reordered around defaultVersion and the chain then starts at index 0.
            currentBusinessIdPresetOfflineFiles = RecceOfflineFileUtil.sortRecceOfflineFiles(currentBusinessIdPresetOfflineFiles, defaultVersion);
            getPresetOffline(context, currentBusinessIdPresetOfflineFiles, 0, resourceReadyCallback);
        } else if (resourceReadyCallback != null) {
            resourceReadyCallback.onResourceError("getPresetOffline: 本地不存在相关预置包");
        }

    }

    /**
     * 是否在主线程
     */
    private static boolean isUIThread() {
        // myLooper is null on a thread with no Looper, so such threads count as non-UI.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static class GetPresetOfflineAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * "" when the task is built through the three-argument constructor.
         */
        private final String defaultVersion;

        /**
         * Used both in the background run and in the prepare callbacks that follow it.
         */
        @SuppressLint("StaticFieldLeak")
        private final Context context;
        private final List<RecceOfflineFile> currentBusinessIdPresetOfflineFiles;
        private final ResourceReadyCallback resourceReadyCallback;

        /**
         * @param currentBusinessIdPresetOfflineFiles 本地当前请求 businessId 的对应的预置包
         */
        public GetPresetOfflineAsyncTask(Context context, List<RecceOfflineFile> currentBusinessIdPresetOfflineFiles, ResourceReadyCallback resourceReadyCallback) {
            this(context, currentBusinessIdPresetOfflineFiles, "", resourceReadyCallback);
        }

        /**
         * @param defaultVersion 期望直接获取的指定versionCode的预置包
         */
        public GetPresetOfflineAsyncTask(Context context, List<RecceOfflineFile> currentBusinessIdPresetOfflineFiles, String defaultVersion, ResourceReadyCallback resourceReadyCallback) {
            this.context = context;
            this.currentBusinessIdPresetOfflineFiles = currentBusinessIdPresetOfflineFiles;
            this.resourceReadyCallback = resourceReadyCallback;
            this.defaultVersion = defaultVersion;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only the start of the chain is pinned to the executor thread; later candidates are
            // tried from wherever asyncPrepare calls back.
            getPresetOffline(this.context, this.currentBusinessIdPresetOfflineFiles, this.defaultVersion, this.resourceReadyCallback);
            return null;
        }
    }
}
