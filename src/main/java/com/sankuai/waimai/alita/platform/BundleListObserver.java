/*
 * Reacts to a change of an ObservableData by reading its current bundle list and deleted bundle
 * list. Each non-empty name is logged, and each list is handed to AlitaEngine for loading or
 * deleting under this observer's bundleTag. Within one update, the load call always comes before
 * the delete call.
 */
package com.sankuai.waimai.alita.platform;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.config.observabledata.BaseObservableData;
import com.sankuai.waimai.alita.core.config.observabledata.ObservableData;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * bundle列表升级、删除
 */
public final class BundleListObserver implements BaseObservableData.DataObserver {
    public final ObservableData observable;
    public final String bundleTag;
    public final AlitaEngine engine;

    public BundleListObserver(AlitaEngine engine, ObservableData observable, String bundleTag) {
        this.engine = engine;
        this.observable = observable;
        this.bundleTag = bundleTag;
    }

    @Override
    public final void update(Object oldValue, Object newValue) {
        // The old and new values are ignored; both lists are read fresh from the observable, and a
        // null list skips only its own half.
        CopyOnWriteArrayList<String> bundleList = this.observable.getBundleList();
        if (bundleList != null) {
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取下发的策略bundle列表 :");
            // CopyOnWriteArrayList iterators work on a snapshot, so a concurrent change to the
            // list does not throw here.
            Iterator<String> it = bundleList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = it.next();
                if (!TextUtils.isEmpty(next)) {
                    AlitaLogger.debug("AlitaEngine.loadJsBundleList(): 读取下发的策略bundle列表 : ", next);
                }
            }
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取下发的策略bundle列表 : ----------------");
            // The whole list is passed on, including empty names that the logging loop skipped.
            AlitaEngine.loadBundleList(this.engine, this.bundleTag, bundleList);
        }
        CopyOnWriteArrayList<String> deletedBundleList = this.observable.getDeletedBundleList();
        if (deletedBundleList != null) {
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取删除的策略bundle列表 :");
            Iterator<String> deletedIterator = deletedBundleList.iterator();
            while (true) {
                if (!deletedIterator.hasNext()) {
                    break;
                }
                String deletedName = deletedIterator.next();
                if (!TextUtils.isEmpty(deletedName)) {
                    AlitaLogger.debug("AlitaEngine.loadJsBundleList(): 读取删除的策略bundle列表 : ", deletedName);
                }
            }
            AlitaLogger.log("AlitaEngine.loadJsBundleList(): 读取删除的策略bundle列表 : ----------------");
            // This is reached only after the loadBundleList call above has returned.
            AlitaEngine.deleteBundleList(this.engine, this.bundleTag, deletedBundleList);
        }
    }
}
