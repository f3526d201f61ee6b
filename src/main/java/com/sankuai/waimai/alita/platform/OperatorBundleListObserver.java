/*
 * Responds to a change in observed bundle data by logging the operator bundle names it finds and
 * passing the whole list to the engine for loading under the held key. Unlike
 * FeatureBundleListObserver, it reads no deleted list, so it never unloads bundles.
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
public final class OperatorBundleListObserver implements ObservableDataRegistry.Observer2 {

    public final AlitaEngine engine;

    public final ObservableData observableData;

    public final String bundleKey;

    public OperatorBundleListObserver(AlitaEngine engine, ObservableData observableData, String bundleKey) {
        this.engine = engine;
        this.observableData = observableData;
        this.bundleKey = bundleKey;
    }

    @Override
    public final void update(Object oldValue, Object newValue) {
        List<String> bundleList;
        // The callback's old and new values are ignored, and the list is read from observableData
        // at call time.
        bundleList = observableData.getBundleList();
        // A null list skips both logging and loading, while an empty list is still passed to
        // loadBundles.
        if (bundleList != null) {
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取下发的算子bundle列表 :");
            for (String aBundleList : bundleList) {
                // Blank entries are only hidden from the log; they remain in the list given to the
                // engine.
                if (!TextUtils.isEmpty(aBundleList)) {
                    AlitaLogger.logPair("AlitaEngine.loadJsBundleList(): 读取下发的算子bundle列表 : ", aBundleList);
                }
            }
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取下发的算子bundle列表 : ----------------");

            AlitaEngine.loadBundles(engine, bundleKey, bundleList);
        }
    }
}
