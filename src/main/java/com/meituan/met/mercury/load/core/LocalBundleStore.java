package com.meituan.met.mercury.load.core;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.met.mercury.load.bean.BundleData;

import java.util.concurrent.ConcurrentHashMap;

/** The bundle metas of one business that the loader keeps, each under its bundle name. */
public final class LocalBundleStore {
    private static final ConcurrentHashMap<String, LocalBundleStore> stores = new ConcurrentHashMap<>();
    private final String business;

    private LocalBundleStore(String business) {
        this.business = business;
    }

    public static LocalBundleStore getInstance(String business) {
        LocalBundleStore store = stores.get(business);
        if (store == null) {
            stores.putIfAbsent(business, new LocalBundleStore(business));
            store = stores.get(business);
        }
        return store;
    }

    /** The kept meta of the bundle, null when none is kept or the loader is not set up. */
    public BundleData getBundle(String bundleName) {
        if (LoaderManager.getContext() == null) {
            return null;
        }
        String json = CIPStorageCenter.instance(LoaderManager.getContext(), "ddd_bundles_" + business).getString(bundleName, null);
        return json == null ? null : new Gson().fromJson(json, BundleData.class);
    }

    /** The names of the bundles kept, none when the loader is not set up. */
    public java.util.Set<String> getBundleNames() {
        if (LoaderManager.getContext() == null) {
            return java.util.Collections.emptySet();
        }
        return CIPStorageCenter.instance(LoaderManager.getContext(), "ddd_bundles_" + business).getAll().keySet();
    }
}
