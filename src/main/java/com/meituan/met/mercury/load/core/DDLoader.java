package com.meituan.met.mercury.load.core;

import android.content.Context;

import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Loads the resources of one business. A resource is answered from the bundle the loader keeps
 * for it (its meta in LocalBundleStore, its file under files/ddd/business/name/version); a
 * resource that isn't kept fails, as no delivery server is reached from here.
 */
public class DDLoader implements Loader {
    public final String business;
    public volatile boolean testEnv;

    public DDLoader(String business) {
        this.business = business;
    }

    /** Points the loader at the delivery server's test environment. */
    @Override
    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public void load(String resourceName, DDLoadStrategy strategy, DDLoadCallback callback) {
        BundleData bundle = LocalBundleStore.getInstance(business).getBundle(resourceName);
        File file = bundle == null ? null : bundleFile(LoaderManager.getContext(), resourceName, bundle.getBundleVersion());
        if (file != null && file.exists()) {
            DDResource resource = new DDResource(resourceName, bundle.getBundleVersion(), System.currentTimeMillis(), file.getAbsolutePath());
            resource.md5 = bundle.getMd5();
            resource.productType = bundle.getProductType();
            callback.onSuccess(resource);
        } else {
            callback.onFail(new Exception("resource not available: " + business + "/" + resourceName));
        }
    }

    /** A load with request parameters: they go with a request to the delivery server, which isn't reached from here. */
    public void load(String resourceName, DDLoadStrategy strategy, DDLoadParams params, DDLoadCallback callback) {
        load(resourceName, strategy, callback);
    }

    /** The resources of those names that are kept; a name that isn't kept is left out. */
    @Override
    public void fetchResources(Set<String> resourceNames, DDLoadParams params, LoadCallback callback) {
        final List<DDResource> resources = new ArrayList<>();
        for (String name : resourceNames) {
            load(name, DDLoadStrategy.LOCAL_ONLY, new DDLoadCallback() {
                @Override
                public void onSuccess(DDResource resource) {
                    resources.add(resource);
                }

                @Override
                public void onFail(Exception exception) {
                }
            });
        }
        callback.onSuccess(resources);
    }

    /** The bundle of that name at that version; it fails unless that version is the one kept. */
    public void load(String resourceName, String version, DDLoadParams params, DDLoadCallback callback) {
        BundleData bundle = LocalBundleStore.getInstance(business).getBundle(resourceName);
        if (bundle != null && version != null && version.equals(bundle.getBundleVersion())) {
            load(resourceName, DDLoadStrategy.LOCAL_ONLY, params, callback);
        } else {
            callback.onFail(new Exception("resource version not available: " + business + "/" + resourceName + "@" + version));
        }
    }

    /** Loads each named version in turn; the callback is told of each one. */
    public void fetchResources(List<ResourceNameVersion> nameVersions, DDLoadParams params, DDLoadCallback callback) {
        for (ResourceNameVersion nameVersion : nameVersions) {
            load(nameVersion.getName(), nameVersion.getVersion(), params, callback);
        }
    }

    /** Every kept bundle of the business whose file is on the device. */
    public void fetchLocalResources(LoadCallback callback) {
        List<DDResource> resources = new ArrayList<>();
        for (String name : LocalBundleStore.getInstance(business).getBundleNames()) {
            resources.addAll(getCachedResources(LoaderManager.getContext(), name));
        }
        callback.onSuccess(resources);
    }

    public File bundleFile(Context context, String resourceName, String version) {
        if (context == null || version == null) {
            return null;
        }
        return new File(context.getFilesDir(), "ddd/" + business + "/" + resourceName + "/" + version);
    }

    /** The kept bundles of the resource name whose files are on the device (at most the one kept). */
    public List<DDResource> getCachedResources(Context context, String resourceName) {
        List<DDResource> resources = new ArrayList<>();
        BundleData bundle = LocalBundleStore.getInstance(business).getBundle(resourceName);
        File file = bundle == null ? null : bundleFile(context, resourceName, bundle.getBundleVersion());
        if (file != null && file.exists()) {
            resources.add(new DDResource(resourceName, bundle.getBundleVersion(), file.lastModified(), file.getAbsolutePath()));
        }
        return resources;
    }
}
