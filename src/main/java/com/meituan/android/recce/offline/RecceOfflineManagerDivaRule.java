/*
 * Resolves a local file path for a business id's Recce offline package, loading it through the
 * mercury loader when needed. loadOfflineResource first gathers net-cached files and the preset
 * file and sorts them newest first. It returns the first one that isLatest does not flag, that is
 * available and that has a preset path. Otherwise it starts a RecceOfflineTask and feeds it from
 * two loads started together: the preset manager's network load and the mercury LOCAL_FIRST load,
 * whose outcome RemoteLoadCallback turns into callbacks. notifySuccess and notifyFail deliver
 * every result on the main thread and drop null callbacks. The extra load params are built by
 * reflection and carry the prop version, region and local plugin versions.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.recce.RecceConfig;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 mercury 加载 Recce 离线包资源
 */
public class RecceOfflineManagerDivaRule {
    private static final RecceOfflineManagerType managerType = RecceOfflineManagerType.Diva;

    /**
     * Bound to the main looper so posted callbacks always run on the UI thread, whichever thread
     * posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String extraParamsBeanClassName = "com.meituan.met.mercury.load.bean.ExtraParamsBean";

    /**
     * ExtraParamsBean 通过反射创建，所以这里返回 Object 类型的列表
     */
    private static List<Object> buildExtraParams(HashMap<String, Object> extraParams) {
        if (null == extraParams || 0 == extraParams.size()) {
            return null;
        }


        try {
            final List<Object> ret = new ArrayList<>();
            final Class<?> clz = Class.forName(extraParamsBeanClassName);
            // The bean must expose a public (String, Object) constructor; getConstructor finds
            // only public ones.
            final Constructor<?> con = clz.getConstructor(String.class, Object.class);
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                ret.add(con.newInstance(entry.getKey(), entry.getValue()));
            }

            return ret;
        } catch (Exception e) {
            e.getMessage();
        }

        return null;
    }

    /**
     * Built fresh for every load, so region and plugin changes are picked up on each call.
     */
    private static DDLoadParams createLoadParams() {
        final DDLoadParams ret = new DDLoadParams(1);
        ret.setBusinessSdkVersion("1.26.0.8");
        putExtraParams(ret);
        return ret;
    }

    /** The offline manager's entry: a Diva load whose outcome goes to the resource callback. */
    public static void getRecceResourcePath(final Context context, final String businessId, final ResourceReadyCallback callback) {
        loadOfflineResource(context, businessId, new OfflineLoadCallback() {
            @Override
            public void onSuccess(String filePath, String version, RecceOfflineSource source) {
                callback.onResourceReady(filePath, version, source);
            }

            @Override
            public void onFail(String reason) {
                callback.onResourceError(reason);
            }
        });
    }

    /**
     * 加载离线包资源
     * @param context    context
     * @param businessId 业务 id
     * @param callback   callback
     */
    public static void loadOfflineResource(final Context context, final String businessId, final OfflineLoadCallback callback) {
        final long startTime = System.currentTimeMillis();
        // The start is reported before the businessId check, so an empty id still leaves a
        // matching start/fail pair.
        RecceOfflineReport.onRecceOfflineRequestStart(context, businessId, "", managerType);
        if (TextUtils.isEmpty(businessId)) {
            notifyFail(callback, "businessId is null");
            RecceOfflineReport.onRecceOfflineRequestFail(context, businessId, "", managerType);
            return;
        }

        // 本地查询逻辑：汇总网络缓存和预置离线包，按版本从新到旧取第一个可用的
        List<OfflineFile> offlineFiles = new ArrayList<>();
        List<RecceOfflineNetFile> netFiles = RecceOfflineNetCache.getNetFiles(businessId);
        if (netFiles != null && netFiles.size() > 0) {
            offlineFiles.addAll(netFiles);
        }
        RecceOfflineFilePreset preset = RecceOfflinePresetManager.getPreset(context, businessId);
        if (preset != null) {
            offlineFiles.add(preset);
        }

        if (offlineFiles.size() != 0) {
            // The arguments are swapped (second before first) to sort in descending order, so the
            // highest version is tried first.
            Collections.sort(offlineFiles, (first, second) -> RecceOfflineFileUtil.compareVersion(second.getVersion(), first.getVersion()));

            for (OfflineFile offlineFile : offlineFiles) {
                // A candidate that isLatest flags for this business is skipped, even if it is
                // available.
                boolean isExist = RecceOfflineCacheManager.getInstance().isLatest(businessId, offlineFile.getVersion());
                if (!isExist && offlineFile.isAvailable() && !TextUtils.isEmpty(offlineFile.getPresetFilePath(context))) {
                    // The source depends only on the runtime type: net cache files report
                    // NET_CACHE, everything else PRESET_CACHE.
                    final RecceOfflineSource target = (offlineFile instanceof RecceOfflineNetFile) ? RecceOfflineSource.NET_CACHE : RecceOfflineSource.PRESET_CACHE;
                    // On the main thread this runs the callback before loadOfflineResource
                    // returns; from other threads it is posted.
                    notifySuccess(callback, offlineFile.getPresetFilePath(context), offlineFile.getVersion(), target);
                    // Without a callback no cache hit is reported, though the method still returns
                    // here.
                    if (callback != null) {
                        if (target == RecceOfflineSource.PRESET_CACHE) {
                            RecceOfflineReport.onRecceOfflinePresetCacheSuccess(context, businessId, offlineFile.getVersion(), startTime, managerType);
                        } else {
                            RecceOfflineReport.onRecceOfflineCacheSuccess(context, businessId, offlineFile.getVersion(), startTime, managerType);
                        }
                    }
                    return;
                }
            }
        }

        // 本地没有可用的离线包，同时从预置资源和远端拉取
        final RecceOfflineTask task = new RecceOfflineTask(context,
                businessId,
                callback,
                startTime,
                managerType);
        // setPreferNet and start run before either load is sent, so the task is ready when the
        // first result arrives from either source.
        task.setPreferNet(true);
        task.start();
        // Taken after the task starts so the prepare reports can give total time (startTime) and
        // load time (loadStart) separately.
        final long loadStart = System.currentTimeMillis();
        // Both loads report to the same task, which decides what reaches the caller; each branch
        // also sends its own success or failure report.
        RecceOfflinePresetManager.loadNetResource(context, businessId, new OfflineLoadCallback() {
            @Override
            public void onFail(String reason) {
                task.onFail(reason);
                RecceOfflineReport.onRecceOfflinePreparePresetFail(context, businessId, managerType);
            }

            @Override
            public void onSuccess(String filePath, String version, RecceOfflineSource source) {
                task.onSuccess(filePath, version, source);
                RecceOfflineReport.onRecceOfflinePreparePresetSuccess(context, businessId, version, startTime, loadStart, managerType);
            }
        });
        loadResourceWithStrategy(context, businessId, DDLoadStrategy.LOCAL_FIRST, new OfflineLoadCallback() {
            @Override
            public void onFail(String reason) {
                task.onFail(reason);
                RecceOfflineReport.onRecceOfflinePrepareRemoteFail(context, businessId, managerType);
            }

            @Override
            public void onSuccess(String filePath, String version, RecceOfflineSource source) {
                task.onSuccess(filePath, version, source);
                RecceOfflineReport.onRecceOfflinePrepareRemoteSuccess(context, businessId, version, startTime, loadStart, managerType);
            }
        });
    }

    static void loadResourceWithStrategy(final Context context, final String businessId, DDLoadStrategy strategy, final OfflineLoadCallback callback) {
        // The strategy goes to RemoteLoadCallback as well, so a LOCAL_FIRST result that is already
        // latest can be retried as NET_FIRST.
        DDLoaderFactory.getLoader("jinrong_wasai").load(businessId, strategy, createLoadParams(), new RemoteLoadCallback(callback, businessId, strategy, context));
    }

    /**
     * With a null callback nothing is posted at all; prefetchResource relies on this by passing
     * null.
     */
    static void notifyFail(final OfflineLoadCallback callback, final String reason) {
        if (callback == null) {
            return;
        }

        if (isMainThread()) {
            callback.onFail(reason);
        } else {
            mainHandler.post(() -> callback.onFail(reason));
        }
    }

    static void notifySuccess(final OfflineLoadCallback callback, final String filePath, final String version, final RecceOfflineSource source) {
        if (callback == null) {
            return;
        }

        if (isMainThread()) {
            callback.onSuccess(filePath, version, source);
        } else {
            mainHandler.post(() -> callback.onSuccess(filePath, version, source));
        }
    }

    /**
     * 拉取指定业务的离线包资源，不做处理，只下载。
     *
     * @param context context
     * @param biz     业务 id
     */
    public static void prefetchResource(Context context, String biz) {
        // The built string is never used; the empty check below is what guards the method.
        new StringBuilder().append("prefetchResource: businessId is ").append(biz);
        if (TextUtils.isEmpty(biz)) {
            return;
        }
        // Both prefetch paths pass no callback, so results only fill the caches and nothing is
        // reported back.
        RecceOfflinePresetManager.prefetchPreset(context, biz, "", null);
        loadResourceWithStrategy(context, biz, DDLoadStrategy.LOCAL_FIRST, null);
    }

    private static void putExtraParams(DDLoadParams params) {
        try {
            // getField finds only public fields; if the field is missing, the catch below leaves
            // the params without extra params.
            final Field field = DDLoadParams.class.getField("extraParams");
            final HashMap<String, Object> extraParams = new HashMap<>();
            // These two values must stay within what RecceOfflineInfo.propVersionCompatible
            // accepts: major exactly 1, minor at most 7.
            extraParams.put("prop_major_version", 1);
            extraParams.put("prop_minor_version", 7);

            if (!TextUtils.isEmpty(RecceConfig.getRegion())) {
                extraParams.put("recceRegion", RecceConfig.getRegion());
            }

            // Only plugins with the recce_plugin_ prefix are sent, and they are merged last, so a
            // plugin key equal to one of the keys above would overwrite it.
            Map<String, Object> localPlugins = RecceOfflineFileUtil.queryPluginParams("recce_plugin_");
            if (localPlugins != null && localPlugins.size() > 0) {
                extraParams.putAll(localPlugins);
            }

            // If buildExtraParams fails, this sets the field to null.
            field.set(params, buildExtraParams(extraParams));
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    private static boolean isMainThread() {
        // A thread without a looper has myLooper() null and so counts as a background thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 立刻更新指定业务的离线包资源
     *
     * @param context context
     * @param biz     业务 id
     */
    public static void refreshRecceOfflineCache(Context context, String biz) {
        // NET_FIRST asks for a fresh download; if the version is already latest,
        // RemoteLoadCallback fails instead of retrying, so the refresh does not loop.
        loadResourceWithStrategy(context, biz, DDLoadStrategy.NET_FIRST, new OfflineLoadCallback() {
            @Override
            public void onFail(String reason) {
                // The result is discarded; the download only updates the caches.
                new StringBuilder().append("refreshRecceOfflineCache: 拉取离线包失败 ").append(reason);
            }

            @Override
            public void onSuccess(String filePath, String version, RecceOfflineSource source) {
            }
        });
    }

    /**
     * The loader reports NET_CACHE and PRESET_CACHE itself, and RemoteLoadCallback reports
     * LATEST_NET.
     */
    public enum RecceOfflineSource {
        /**
         * 来源于最新拉取的离线包
         */
        LATEST_NET,
        /**
         * 来源于网络下载的离线包缓存
         */
        NET_CACHE,
        /**
         * 来源于预置的资源
         */
        PRESET,
        /**
         * 来源于预置的缓存
         */
        PRESET_CACHE,
        /**
         * 来源于调试
         */
        DEBUG,
        /**
         * 来源于网络
         */
        NET
    }
}
