/*
 * Responds to a change in observed bundle data by logging the current and deleted feature bundle
 * names. It then asks the engine to load the current list and unload the deleted one, both under
 * the same key. The old and new values passed to update are ignored. Both lists are read fresh
 * from the held ObservableData, so the outcome depends only on its state when the callback runs.
 */
package com.sankuai.waimai.alita.platform;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.config.observabledata.ObservableData;
import com.sankuai.waimai.alita.core.config.observabledata.ObservableDataRegistry;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import java.util.List;

/**
 * 功能 : 用于观察bundleList数据发生改变后的回调接口
 */
public final class FeatureBundleListObserver implements ObservableDataRegistry.Observer2 {

    public final AlitaEngine engine;

    public final ObservableData observableData;

    /**
     * Passed unchanged to both the load and the unload call on the engine.
     */
    public final String bundleKey;

    public FeatureBundleListObserver(AlitaEngine engine, ObservableData observableData, String bundleKey) {
        this.engine = engine;
        this.observableData = observableData;
        this.bundleKey = bundleKey;
    }

    @Override
    public final void update(Object oldValue, Object newValue) {
        List<String> bundleList;
        bundleList = observableData.getBundleList();
        // Loading runs before unloading, and each step is skipped only when its own list is null;
        // an empty list still reaches the engine.
        if (bundleList != null) {
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取下发的特征bundle列表 :");
            for (String aBundleList : bundleList) {
                // Null or empty names are left out of the log but stay in the list handed to
                // loadBundles.
                if (!TextUtils.isEmpty(aBundleList)) {
                    AlitaLogger.logPair("AlitaEngine.loadJsBundleList(): 读取下发的特征bundle列表 : ", aBundleList);
                }
            }
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取下发的特征bundle列表 : ----------------");

            AlitaEngine.loadBundles(engine, bundleKey, bundleList);
        }

        final List<String> deletedBundleList = observableData.getDeletedBundleList();
        if (deletedBundleList != null) {
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取删除的特征bundle列表 :");
            for (final String it : deletedBundleList) {
                if (!TextUtils.isEmpty(it)) {
                    AlitaLogger.logPair("AlitaEngine.loadJsBundleList(): 读取删除的特征bundle列表 : ", it);
                }
            }
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取删除的特征bundle列表 : ----------------");

            // Deleted names go to the engine as given, even when the same name also appears in the
            // loaded list.
            AlitaEngine.unloadBundles(engine, bundleKey, deletedBundleList);
        }
    }
}
