package com.meituan.met.mercury.load.core;

import com.meituan.android.cipstorage.CIPSStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

/** A business's resource loader: readies it ahead of its first load, and offers its kept bundles to the storage clean. */
public final class ResourceLoader {
    public final String business;

    ResourceLoader(String business) {
        this.business = business;
    }

    public static void load(String business) {
        DDLoaderFactory.getLoader(business);
    }

    /**
     * The clean request of the business's kept bundles: each bundle whose name is not among keys
     * (the ones in use) is an item, weighted by its last use; keys are to be kept.
     */
    public CIPSStrategy.CleanRequest getCleanRequest(Set<String> keys) {
        CIPSStrategy.CleanRequest request = new CIPSStrategy.CleanRequest();
        request.items = new ArrayList<>();
        request.keepKeys = new ArrayList<>(keys);
        DDLoader loader = DDLoaderFactory.getLoader(business);
        for (String name : LocalBundleStore.getInstance(business).getBundleNames()) {
            if (keys.contains(name)) {
                continue;
            }
            for (DDResource resource : loader.getCachedResources(LoaderManager.getContext(), name)) {
                CIPSStrategy.CleanItem item = new CIPSStrategy.CleanItem();
                item.name = name;
                item.filePath = resource.getLocalPath();
                item.size = new File(resource.getLocalPath()).length();
                item.weight = resource.getLastUseMillis();
                request.items.add(item);
            }
        }
        return request;
    }
}
