/*
 * Loads remote Horn configuration for offline bundles and keeps the result per business in memory.
 * A bundle list config maps each business id to its own config name; each business config is then
 * fetched, its offline info saved, and its enable flag decides whether the Horn rule or the Diva
 * rule prefetches resources. fetchHornConfig starts this once for all businesses, while
 * getOfflineHornConfig answers one business, either at once from memory or by fetching again.
 * Every fetch goes through fetchConfigWithCache, which may report a cached value first and a newer
 * network value later, so its callbacks can run more than once.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.GsonProvider;
import com.meituan.android.recce.utils.HornConfigSecurity;
import com.meituan.android.recce.utils.StorageUtils;
import com.meituan.met.mercury.load.core.DDLoaderFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecceOfflineHornManager {
    private static final String TAG = "RecceOfflineHornTAG";
    /**
     * Lazily created by the synchronized getInstance; all the per-business maps below live on this
     * one instance.
     */
    private static RecceOfflineHornManager recceOfflineHornManager;
    /**
     * Business id to last received business config; filled only with non-null results.
     */
    private final ConcurrentHashMap<String, RecceOfflineHornBusinessBean> recceOfflineHornBusinessBeanHashMap = new ConcurrentHashMap<>();
    /**
     * Business id to the config's enable flag; an entry exists exactly when a config for that
     * business has been received, so hornConfigExist reads its presence and offlineOptimizeEnable
     * its value.
     */
    private final ConcurrentHashMap<String, Boolean> v2Enabled = new ConcurrentHashMap<>();
    /**
     * Pending callbacks from reFetchHornConfig keyed by business id; process fires and removes one
     * when that business's config arrives, and a later request for the same id replaces an earlier
     * one still waiting.
     */
    private final ConcurrentHashMap<String, RecceOfflineHornFetchCallBack> recceOfflineHornFetchCallBackMap = new ConcurrentHashMap<>();
    private static final String HORN_KEY_OFFLINE_BUNDLES = "recce_offline_bundles";

    /**
     * Static, so it stays set across instances; it is set only after the request is issued, so a
     * cached bundle list may already have been processed by then.
     */
    private static boolean isInited = false;

    public interface RecceOfflineHornFetchCallBack {
        void result(boolean success);
    }

    public static synchronized RecceOfflineHornManager getInstance() {
        if (recceOfflineHornManager == null) {
            recceOfflineHornManager = new RecceOfflineHornManager();
        }
        return recceOfflineHornManager;
    }

    /**
     * Reads testEnv of the named loader, which is passed to each HornConfigSecurity.debug call in
     * this class.
     */
    private boolean isDDEnvDebug() {
        return DDLoaderFactory.getLoader("jinrong_wasai").testEnv;
    }

    /**
     * For each business id to config name entry, requests that business config; the callback may
     * run twice per entry (cache, then changed network data) and each run stores, notifies and
     * prefetches again.
     */
    private void process(Context context, HashMap<String, String> bundleHornConfigNames) {
        if (bundleHornConfigNames == null || bundleHornConfigNames.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, String>> it = bundleHornConfigNames.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String businessId = entry.getKey();
            String hornConfigName = entry.getValue();
            new StringBuilder().append("process start: businessId is ").append(businessId);
            HornConfigSecurity.debug(context, hornConfigName, isDDEnvDebug());
            fetchRecceOfflineHornBusinessBean(context, hornConfigName, recceOfflineHornBusinessBean -> {
                new StringBuilder().append("process result: businessId is: ").append(businessId).append(" recceOfflineHornBusinessBean is ").append(recceOfflineHornBusinessBean);
                saveRecceOfflineInfoToRecceOfflineFile(context, businessId, recceOfflineHornBusinessBean);
                // Offline info saving returns early on null itself, so it runs before this check;
                // a null config leaves the maps untouched and starts no prefetch.
                if (recceOfflineHornBusinessBean == null) {
                    return;
                }
                recceOfflineHornBusinessBeanHashMap.put(businessId, recceOfflineHornBusinessBean);
                v2Enabled.put(businessId, recceOfflineHornBusinessBean.isEnable());
                RecceOfflineHornFetchCallBack callBack = recceOfflineHornFetchCallBackMap.get(businessId);
                // The pending callback from reFetchHornConfig fires here and is then removed, so a
                // second arrival of the same config does not fire it again.
                if (callBack != null) {
                    callBack.result(true);
                    recceOfflineHornFetchCallBackMap.remove(businessId);
                }
                if (RecceOfflineManager.getFetchRecceOfflineProcessorListener() != null) {
                    RecceOfflineManager.getFetchRecceOfflineProcessorListener().onHornReturn(businessId, recceOfflineHornBusinessBean);
                }
                // Enabled configs prefetch through the Horn rule with the whole config; otherwise
                // the Diva rule prefetches by business id.
                if (recceOfflineHornBusinessBean.isEnable()) {
                    useV2(context, recceOfflineHornBusinessBean);
                } else {
                    useV1(context, businessId);
                }
            });
        }
    }

    private void process(Context context, RecceOfflineBundles recceOfflineBundles) {
        if (recceOfflineBundles == null) {
            return;
        }
        process(context, recceOfflineBundles.getBundleHornConfigNames());
    }

    private void useV1(Context context, String businessId) {
        new StringBuilder().append("useV1: businessId is ").append(businessId);
        RecceOfflineManagerDivaRule.prefetchResource(context, businessId);
    }

    private void useV2(Context context, RecceOfflineHornBusinessBean recceOfflineHornBusinessBean) {
        new StringBuilder().append("useV2: recceOfflineHornBusinessBean is ").append(recceOfflineHornBusinessBean);
        RecceOfflineManagerHornRule.prefetchResource(context, recceOfflineHornBusinessBean);
    }

    /**
     * Only the first call fetches; later calls return at once even if the first fetch has not
     * finished or returned nothing.
     */
    public void fetchHornConfig(Context context) {
        if (isInited) {
            return;
        }
        fetchRecceOfflineBundles(context, result -> {
            new StringBuilder().append("fetchRecceOfflineBundles result: ").append(result);
            process(context, result);
        });
        isInited = true;
    }


    /**
     * callBack.result ends both paths: true at once when a config for the business is already
     * held, otherwise whatever reFetchHornConfig delivers. callBack is called without a null check
     * on the first path, so it must be non-null there.
     */
    public void getOfflineHornConfig(Context context, String businessId, RecceOfflineHornFetchCallBack callBack) {
        // 获取离线包开始回调
        RecceOfflineManager.FetchRecceOfflineProcessorListener processorListener = RecceOfflineManager.getFetchRecceOfflineProcessorListener();
        if (processorListener != null) {
            processorListener.onStart(businessId);
        }
        if (hornConfigExist(businessId)) {
            if (processorListener != null) {    // 获取离线包结束回调
                processorListener.onHornReturn(businessId, getRecceOfflineHornBusinessBean(businessId));
            }
            callBack.result(true);
        } else {
            reFetchHornConfig(context, businessId, callBack);
        }
    }

    private void reFetchHornConfig(Context context, String businessId, RecceOfflineHornFetchCallBack callBack) {
        new StringBuilder().append("reFetchHornConfig ").append(businessId);
        // One-element array so the lambdas below can share and flip the flag; together with
        // callback() it lets only the first of up to three completion paths reach callBack and the
        // listener.
        boolean[] hasCallback = {false};
        RecceOfflineManager.FetchRecceOfflineProcessorListener processorListener = RecceOfflineManager.getFetchRecceOfflineProcessorListener();
        // Registered before fetching so that if the startup process() run receives this business's
        // config, it completes this request too.
        recceOfflineHornFetchCallBackMap.put(businessId, result -> {
            if (processorListener != null && !hasCallback[0]) {    // 获取离线包结束回调
                processorListener.onHornReturn(businessId, getRecceOfflineHornBusinessBean(businessId));
            }
            callback(hasCallback, callBack, result);

        });
        fetchRecceOfflineBundles(context, saveBundles -> {
            HashMap<String, String> bundleHornConfigNames = saveBundles == null ? null : saveBundles.getBundleHornConfigNames();
            // With no entry for this business in the bundle list the request ends with false;
            // since the bundle list callback can run again with newer data, later runs are stopped
            // by the flag.
            if (bundleHornConfigNames == null || bundleHornConfigNames.size() == 0 || !bundleHornConfigNames.containsKey(businessId)) {
                if (processorListener != null && !hasCallback[0]) {    // 获取离线包结束回调
                    processorListener.onHornReturn(businessId, getRecceOfflineHornBusinessBean(businessId));
                }
                callback(hasCallback, callBack, false);
                return;
            }
            String targetHornConfigName = bundleHornConfigNames.get(businessId);
            // Fetches the business config directly under the name from the bundle list and reports
            // its success; this path stores the config but starts no prefetch.
            reFetchHornConfigOfSpecifiedBundleName(context, businessId, targetHornConfigName, success -> {
                if (processorListener != null && !hasCallback[0]) {    // 获取离线包结束回调
                    processorListener.onHornReturn(businessId, getRecceOfflineHornBusinessBean(businessId));
                }
                callback(hasCallback, callBack, success);
            });
        });
    }

    // delivers the result to callBack at most once per request
    private void callback(boolean[] hasCallback, RecceOfflineHornFetchCallBack callBack, boolean result) {
        if (hasCallback[0]) {
            return;
        }
        hasCallback[0] = true;
        if (callBack != null) {
            callBack.result(result);
        }
    }

    /**
     * A null callBack skips the fetch entirely. Unlike process(), a received config is stored and
     * reported true but triggers neither the listener nor a prefetch; a null config reports false.
     */
    private void reFetchHornConfigOfSpecifiedBundleName(Context context, String businessId, String specifiedBundleName, RecceOfflineHornFetchCallBack callBack) {
        if (callBack == null) {
            return;
        }
        HornConfigSecurity.debug(context, specifiedBundleName, isDDEnvDebug());
        fetchRecceOfflineHornBusinessBean(context, specifiedBundleName, recceOfflineHornBusinessBean -> {
            new StringBuilder().append("reFetchHornConfigOfSpecifiedBundleName, businessId is: ").append(businessId).append(" recceOfflineHornBusinessBean is ").append(recceOfflineHornBusinessBean);
            saveRecceOfflineInfoToRecceOfflineFile(context, businessId, recceOfflineHornBusinessBean);
            if (recceOfflineHornBusinessBean == null) {
                callBack.result(false);
                return;
            }
            recceOfflineHornBusinessBeanHashMap.put(businessId, recceOfflineHornBusinessBean);
            v2Enabled.put(businessId, recceOfflineHornBusinessBean.isEnable());
            callBack.result(true);
        });
    }

    private void fetchRecceOfflineBundles(Context context, ResultCallback<RecceOfflineBundles> callback) {
        fetchConfigWithCache(context, HORN_KEY_OFFLINE_BUNDLES, new TypeToken<RecceOfflineBundles>() {
        }, callback);
    }

    private void fetchRecceOfflineHornBusinessBean(Context context, String hornConfigName, ResultCallback<RecceOfflineHornBusinessBean> callback) {
        fetchConfigWithCache(context, hornConfigName, new TypeToken<RecceOfflineHornBusinessBean>() {
        }, callback);
    }

    /**
     * The cache key is "key_" plus the config name and holds the JSON of the last result. With no
     * cache, callback runs only when the network result arrives, after storing it. With a cache,
     * callback first runs at once with the cached value, then again only if the network result
     * serialises to different JSON, which also replaces the cache. The installed plugin map under
     * the recce_plugin_ prefix goes with every registration.
     */
    private <T> void fetchConfigWithCache(final Context context, String configName, TypeToken<T> token, final ResultCallback<T> callback) {
        final String hornCache = StorageUtils.getString(context, "key_" + configName);
        new StringBuilder().append("fetchConfigWithCache: configName is ").append(configName).append(" hornCache is ").append(hornCache);
        if (TextUtils.isEmpty(hornCache)) {
            HornConfigSecurity.debug(context, configName, isDDEnvDebug());
            HornConfigSecurity.registerKey(context, configName, token, RecceOfflineFileUtil.queryPluginParams(RecceOfflineFileUtil.RECCE_PLUGIN_PREFIX), (result) -> {
                //处理从网络回调到的数据
                StorageUtils.setString(context, "key_" + configName, GsonProvider.getInstance().toJson(result));
                if (callback != null) callback.onResult(result);
            });

        } else {
            //如果要使用缓存，先拿到缓存数据传出去
            if (callback != null) callback.onResult(HornConfigSecurity.identifyConfig(context, hornCache, token));
            HornConfigSecurity.debug(context, configName, isDDEnvDebug());
            HornConfigSecurity.registerKey(context, configName, token, RecceOfflineFileUtil.queryPluginParams(RecceOfflineFileUtil.RECCE_PLUGIN_PREFIX), (result) -> {
                //比较网络数据和缓存数据
                String hornConfigCheck = GsonProvider.getInstance().toJson(result);
                // Identical JSON means nothing changed, so the callback is not run a second time.
                if (TextUtils.equals(hornCache, hornConfigCheck)) {
                    return;
                }
                //数据有更新，使用更新后的数据
                StorageUtils.setString(context, "key_" + configName, hornConfigCheck);
                if (callback != null) callback.onResult(result);
            });
        }
    }

    public RecceOfflineHornBusinessBean getRecceOfflineHornBusinessBean(String businessId) {
        return recceOfflineHornBusinessBeanHashMap.get(businessId);
    }

    /**
     * False both when the config says disabled and when no config for the business has arrived
     * yet.
     */
    public boolean offlineOptimizeEnable(String businessId) {
        Boolean enable = v2Enabled.get(businessId);
        if (enable == null) {
            return false;
        }
        return enable;
    }

    private boolean hornConfigExist(String businessId) {
        Boolean value = v2Enabled.get(businessId);
        return value != null;
    }

    /**
     * Each offline info entry of the config is saved under the business id; null configs and empty
     * or missing info lists save nothing.
     */
    private void saveRecceOfflineInfoToRecceOfflineFile(Context context, String businessId, RecceOfflineHornBusinessBean recceOfflineHornBusinessBean) {
        if (recceOfflineHornBusinessBean == null) {
            return;
        }
        List<RecceOfflineInfo> recceOfflineInfoList = recceOfflineHornBusinessBean.getOfflineInfo();
        if (recceOfflineInfoList == null || recceOfflineInfoList.size() <= 0) {
            return;
        }
        for (RecceOfflineInfo recceOfflineInfo : recceOfflineInfoList) {
            recceOfflineInfo.saveToRecceOfflineFile(context, businessId);
        }
    }
}
