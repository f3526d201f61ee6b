/*
 * A load request for an explicit list of name-version pairs under a strategy the caller chooses;
 * the list is stored as given and handed back through getRequestedResourceNameVersion and
 * getNameVersions.
 */
package com.meituan.met.mercury.load.repository;

import androidx.annotation.NonNull;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadCallback;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.Collections;
import java.util.List;

public final class FetchSpecifiedListRequest extends BaseLoadRequest {

    public final List<ResourceNameVersion> nameVersions;

    public FetchSpecifiedListRequest(String srcUrgency,
                                     DDLoadStrategy strategy,
                                     DDLoadParams loadParams,
                                     List<ResourceNameVersion> nameVersions,
                                     LoadCallback loadCallback,
                                     EventListener2 eventListener2) {
        super(srcUrgency, strategy, loadParams, loadCallback, eventListener2);
        // Stored without copying, and null is accepted here.
        this.nameVersions = nameVersions;
    }


    @NonNull
    @Override
    public final List<ResourceNameVersion> getRequestedResourceNameVersion() {
        // A list that BundleLoadUtils.isListEmpty judges empty becomes an immutable empty list;
        // otherwise the caller's own list instance is returned.
        return BundleLoadUtils.isListEmpty(nameVersions) ? Collections.<ResourceNameVersion>emptyList() : nameVersions;
    }

    public final List<ResourceNameVersion> getNameVersions() {
        // Unlike getRequestedResourceNameVersion, this returns the raw field, which may be null.
        return nameVersions;
    }

    @Override
    public final String toString() {
        return "FetchSpecifiedListRequest{" +
                "nameVersions=" + nameVersions +
                ", srcUrgency=" + getSrcUrgency() +
                '}';
    }
}
