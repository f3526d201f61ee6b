/*
 * A load request for one bundle that is always issued with the LOCAL_DOWNLOAD strategy and reports
 * that bundle's name and version as the only resource it asks for.
 */
package com.meituan.met.mercury.load.repository;

import androidx.annotation.NonNull;

import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadCallback;

import java.util.Collections;
import java.util.List;

public final class BundleDownloadRequest extends BaseLoadRequest {

    /**
     * Public and non-final, so it can be replaced after construction; each
     * getRequestedResourceNameVersion call reads its current value.
     */
    public BundleData bundleData;


    public BundleDownloadRequest(String srcUrgency,
                                 BundleData bundleData,
                                 DDLoadParams loadParams,
                                 LoadCallback callback,
                                 EventListener2 eventListener2) {
        super(srcUrgency, DDLoadStrategy.LOCAL_DOWNLOAD, loadParams, callback, eventListener2);

        this.bundleData = bundleData;
    }


    @NonNull
    @Override
    public final List<ResourceNameVersion> getRequestedResourceNameVersion() {
        // A null bundle yields an empty list rather than null, which keeps the NonNull contract;
        // otherwise one entry is built from the bundle's current name and version.
        return bundleData == null ? Collections.<ResourceNameVersion>emptyList() : Collections
                .singletonList(
                        new ResourceNameVersion(bundleData.getBundleName(), bundleData.getBundleVersion()));
    }
}
