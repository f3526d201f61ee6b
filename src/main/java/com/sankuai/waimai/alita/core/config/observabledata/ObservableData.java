package com.sankuai.waimai.alita.core.config.observabledata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bundle list of one kind that the config sends: the bundles to hold and those to delete.
 * Setting the lists tells the observers.
 */
public class ObservableData extends BaseObservableData<Object> {
    public final CopyOnWriteArrayList<String> bundleList = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<String> deletedBundleList = new CopyOnWriteArrayList<>();

    public CopyOnWriteArrayList<String> getBundleList() {
        return bundleList;
    }

    public CopyOnWriteArrayList<String> getDeletedBundleList() {
        return deletedBundleList;
    }

    /** Replaces both lists (null empties one) and tells the observers. */
    public void setBundles(List<String> bundles, List<String> deleted) {
        bundleList.clear();
        deletedBundleList.clear();
        if (bundles != null) {
            bundleList.addAll(bundles);
        }
        if (deleted != null) {
            deletedBundleList.addAll(deleted);
        }
        setValue(bundleList);
    }
}
