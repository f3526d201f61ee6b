/*
 * Finds where a business's offline Recce bundle comes from, either synchronously from files
 * already cached on disk or asynchronously through a ResourceReadyCallback.
 * getRecceNewestAvailableBundle scans the cached files and wraps the highest available version in
 * a RecceBundleResource. getRecceResourcePath first hands the request to any RecceOfflineInterface
 * registered under the business name. Otherwise, bundle info that passes HornConfigSecurity and
 * its version check goes to the specified-version lookup, and missing or rejected info goes to the
 * Diva and Horn rules. The interface map and the processor listener are static, so they are shared
 * by every caller in the process, and a registration only affects requests made after it.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.HornConfigSecurity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecceOfflineManager {

    private static final String TAG = "RecceOfflineManager";

    private static final HashMap<String, RecceOfflineInterface> recceOfflineInterfaceHashMap = new HashMap<>();
    private static final String INFO_JSON_FILE = "info.json";
    private static final String BIZ_JSON_NAME = "biz";

    private static FetchRecceOfflineProcessorListener fetchRecceOfflineProcessorListener = null;

    /**
     * Returns null when the context is null, bizName is empty, nothing is cached, no cached file
     * is flagged available, or no info can be read; otherwise the result carries the chosen file's
     * version and biz map.
     */
    public static RecceBundleResource getRecceNewestAvailableBundle(Context context,
            String bizName) {

        if (context == null || TextUtils.isEmpty(bizName)) {
            return null;
        }

        // 1、获取该业务缓存的资源包列表
        List<RecceOfflineFile> recceOfflineFileList = RecceOfflineFileUtil.getCachedRecceOfflineFileList(context,
                bizName);

        // 2、获取可用的 RecceOfflineFile
        if (recceOfflineFileList.size() == 0) {
            return null;
        }

        RecceOfflineFile newestAvailableFile = null;
        for (RecceOfflineFile recceOfflineFile : recceOfflineFileList) {

            // 2.1、判断是否可用
            if (!recceOfflineFile.availableFlagIsTrue()) {
                continue;
            }

            // 2.2、判断这个文件的版本比最新的版本是否高
            if (newestAvailableFile == null
                    || RecceOfflineFileUtil.compareVersion(
                    recceOfflineFile.getVersion(),
                    newestAvailableFile.getVersion()) == 1) {

                newestAvailableFile = recceOfflineFile;
            }
        }

        if (newestAvailableFile == null) {
            return null;
        }

        // 3、封裝 RecceBundleResource
        RecceOfflineInfo info = newestAvailableFile.getRecceOfflineInfo(context);
        if (info != null) {
            Map<String, Object> biz = info.getBiz();
            if (biz != null) {
                return new RecceBundleResource(info.getVersion(), bizName, biz);
            }
        }

        info = RecceOfflineFileUtil.getRecceOfflineInfo(context, newestAvailableFile.getFilePath(context));
        if (info == null) {
            return null;
        } else {
            return new RecceBundleResource(info.getVersion(), bizName, info.getBiz());
        }
    }

    /**
     * 获取离线资源包，获取异步回调
     */
    public static void getRecceResourcePath(final Context context,
                                            final String bizName,
                                            String info,
                                            final ResourceReadyCallback resourceReadyCallback) {

        // A registered interface takes over the whole request, so the info string is never parsed
        // for that business.
        final RecceOfflineInterface recceOfflineInterface =
                getRecceOfflineInterface(bizName);

        if (recceOfflineInterface != null) {
            recceOfflineInterface.getRecceResourcePath(context, bizName, resourceReadyCallback);
            return;
        }

        if (TextUtils.isEmpty(info)) {
            RecceOfflineManager.getRecceResourcePathWithOutBundleInfo(context, bizName,
                    resourceReadyCallback);

            return;
        }

        // A null result here means the info string could not be parsed or was rejected by the
        // security check, and the request falls back to the path that needs no bundle info.
        RecceOfflineBundleInfo recceOfflineBundleInfo =
                HornConfigSecurity.identifyConfig(context, info,
                new TypeToken<RecceOfflineBundleInfo>() {
                }
        );

        if (recceOfflineBundleInfo == null) {
            RecceOfflineManager.getRecceResourcePathWithOutBundleInfo(context, bizName,
                    resourceReadyCallback);

            return;
        }

        // Parsed info whose version fails the context-dependent check is treated the same as
        // absent info.
        if (!recceOfflineBundleInfo.isVersionValid(context)) {
            RecceOfflineManager.getRecceResourcePathWithOutBundleInfo(context, bizName,
                    resourceReadyCallback);

            return;
        }

        RecceOfflineManager.getRecceResourcePathWithBundleInfo(context,
                bizName,
                recceOfflineBundleInfo,
                resourceReadyCallback);
    }

    /**
     * 获取离线资源包，获取异步回调
     */
    public static void getRecceResourcePathAfterReBuild(final Context context,
                                                        final String bizName,
                                                        final String dynamicsInfo,
                                                        final ResourceReadyCallback resourceReadyCallback) {

        // 1、监测 context 非空
        if (context == null) {
            // A null context is reported through the callback instead of returning silently, so
            // the caller still gets exactly one outcome here.
            resourceReadyCallback.onResourceError("context is null");
            return;
        }

        // Builds bundle info straight from dynamicsInfo, skipping the HornConfigSecurity check and
        // the version check that getRecceResourcePath applies.
        RecceOfflineBundleInfo recceOfflineBundleInfo = new RecceOfflineBundleInfo(dynamicsInfo);

        RecceOfflineManager.getRecceResourcePathWithBundleInfo(context, bizName,
                recceOfflineBundleInfo, resourceReadyCallback);
    }

    /**
     * Starts fetching the Horn config ahead of any resource request, so a later lookup may find
     * the business bean already loaded.
     */
    public static void prefetchResource(final Context context) {
        RecceOfflineHornManager.getInstance().fetchHornConfig(context);
    }

    /**
     * 移除动态化优化能力。
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void unRegisterRecceOfflineInterface(final String key) {

        if (recceOfflineInterfaceHashMap.containsKey(key)) {
            recceOfflineInterfaceHashMap.remove(key);
        }

        new StringBuilder().append("该 key：").append(key).append(" 已移除");
    }

    static FetchRecceOfflineProcessorListener getFetchRecceOfflineProcessorListener() {
        return fetchRecceOfflineProcessorListener;
    }

    /**
     * 注册动态化优化能力。
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void registerRecceOfflineInterface(Context context,
                                                     String key,
                                                     RecceOfflineInterface recceOfflineInterface) {

        // A second registration under the same key replaces the first; the context argument is not
        // used.
        recceOfflineInterfaceHashMap.put(key, recceOfflineInterface);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void setFetchRecceOfflineProcessorListener(
            FetchRecceOfflineProcessorListener fetchRecceOfflineProcessorListener) {

        // Only one listener is kept; setting a new one replaces the old, and package code reads it
        // through the getter above.
        RecceOfflineManager.fetchRecceOfflineProcessorListener = fetchRecceOfflineProcessorListener;
    }

    // 判断是否需要走优化
    private static RecceOfflineInterface getRecceOfflineInterface(final String key) {

        // Returns null for an unregistered key, which makes getRecceResourcePath continue with its
        // own lookup.
        if (recceOfflineInterfaceHashMap.containsKey(key)) {
            return recceOfflineInterfaceHashMap.get(key);
        }

        return null;
    }

    /**
     * 存在资源包信息。
     */
    private static void getRecceResourcePathWithBundleInfo(
            final Context context,
            final String resourceName,
            final RecceOfflineBundleInfo recceOfflineBundleInfo,
            final ResourceReadyCallback resourceReadyCallback) {

        RecceOfflineManagerSpecifiedVersion
                .getRecceResourcePath(
                        context,
                        resourceName,
                        recceOfflineBundleInfo,
                        resourceReadyCallback);
    }

    private static void getRecceResourcePathWithOutBundleInfo(final Context context,
                                                              final String resourceName,
                                                              final ResourceReadyCallback resourceReadyCallback) {

        // With no Horn business bean yet, the Diva lookup starts at once while the Horn config is
        // fetched; if offline optimization turns out enabled, the Horn rule also runs against the
        // same wrapped callback, so both rules can report to it.
        if (RecceOfflineHornManager.getInstance().getRecceOfflineHornBusinessBean(resourceName) == null) {
            // 上报开始
            final InternalResourceReadyCallback internalResourceReadyCallback =
                    new InternalResourceReadyCallback(
                            context,
                            resourceName,
                            resourceReadyCallback,
                            System.currentTimeMillis(),
                            null);

            internalResourceReadyCallback.setReport(false);

            internalResourceReadyCallback.onStart();

            //先使用 Diva 发起
            RecceOfflineManagerDivaRule.getRecceResourcePath(context, resourceName, internalResourceReadyCallback);

            RecceOfflineHornManager.getInstance()
                    .getOfflineHornConfig(context,
                            resourceName,
                            new RecceOfflineHornManager.RecceOfflineHornFetchCallBack() {

                        @Override
                        public void result(final boolean success) {

                            if (RecceOfflineHornManager.getInstance().offlineOptimizeEnable(resourceName)) {
                                // The Horn rule gets the application context rather than the
                                // caller's context.
                                RecceOfflineManagerHornRule.getRecceResourcePath(context.getApplicationContext(), resourceName, internalResourceReadyCallback);
                            }
                        }
                    });

        } else {
            // When the Horn bean is already known, nothing starts until the config fetch returns,
            // and then exactly one of the Horn or Diva rules runs with the caller's callback.
            RecceOfflineHornManager.getInstance()
                    .getOfflineHornConfig(context,
                            resourceName,
                            new RecceOfflineHornManager.RecceOfflineHornFetchCallBack() {

                        @Override
                        public void result(final boolean success) {
                            if (RecceOfflineHornManager.getInstance().offlineOptimizeEnable(resourceName)) {
                                RecceOfflineManagerHornRule.getRecceResourcePath(context.getApplicationContext(), resourceName, resourceReadyCallback);
                            } else {
                                RecceOfflineManagerDivaRule.getRecceResourcePath(context, resourceName, resourceReadyCallback);
                            }
                        }
                    });
        }
    }

    /**
     * Every hook has an empty body, so a subclass overrides only the stages of the fetch it wants
     * to observe.
     */
    public static abstract class FetchRecceOfflineProcessorListener {

        public void onStart(final String resourceName) {

        }

        public void onHornReturn(final String resourceName, RecceOfflineHornBusinessBean recceOfflineHornBusinessBean) {

        }

        public void onOfflineCacheStart(final String resourceName) {

        }

        public void onOfflineStart(final String resourceName) {

        }

        public void onOfflinePrepareStart(final String recceOfflineBean) {

        }

        public void onOfflineCacheAvailable(final String resourceName, final String version, final boolean hasFailed) {

        }

        public void onOfflineCacheUnAvailable(final String resourceName) {

        }

        public void onOfflinePrepareFail(final String resourceName, final String failLog) {

        }

        public void onOfflinePrepareSuccess(final String resourceName, final String version, final boolean hasFailed) {

        }
    }
}
