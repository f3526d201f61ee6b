/*
 * A load request that names resources by name only, under a strategy the caller chooses.
 * getRequestedResourceNameVersion turns each name into a ResourceNameVersion with an empty
 * version, and toString shows the names and the urgency.
 */
package com.meituan.met.mercury.load.repository;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@Keep
public class CheckResourceRequest extends BaseLoadRequest {
    public CheckResourceRequest(String srcUrgency, DDLoadStrategy strategy, DDLoadParams loadParams, LoadCallback callback, Set<String> requestResources) {
        // Delegates with a null event listener.
        this(srcUrgency, strategy, loadParams, callback, requestResources, null);
    }

    public final Set<String> requestResources;

    public CheckResourceRequest(String srcUrgency, DDLoadStrategy strategy, DDLoadParams loadParams, LoadCallback callback, Set<String> requestResources, EventListener2 eventListener2) {
        super(srcUrgency, strategy, loadParams, callback, eventListener2);
        // A null set is replaced by an empty set, so the field is never null; a non-null set is
        // kept as the same instance, so later changes by the caller show through.
        this.requestResources = requestResources == null ? Collections.<String>emptySet() : requestResources;
    }

    public Set<String> getRequestResources() {
        return requestResources;
    }

    @NonNull
    @Override
    public List<ResourceNameVersion> getRequestedResourceNameVersion() {
        if (requestResources == null || requestResources.isEmpty()) {
            return Collections.emptyList();
        } else {
            // Sized to the set, with one entry per name in the set's iteration order; for example,
            // names a and b give two entries, a and b, each with an empty version.
            List<ResourceNameVersion> ret = new ArrayList<>(requestResources.size());
            for (String requestResource : requestResources) {
                ret.add(new ResourceNameVersion(requestResource, ""));
            }
            return ret;
        }
    }

    @Override
    public String toString() {
        return "CheckResourceRequest{" +
                "requestResources=" + requestResources +
                ", srcUrgency=" + getSrcUrgency() +
                '}';
    }
}
