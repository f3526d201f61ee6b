/*
 * Builds a channel-to-interceptor map for the MRN request module: each channel in
 * PrefetchManager's configured channel list gets its own new PrefetchRequestInterceptor. The
 * channel-independent collection is null.
 */
package com.dianping.prenetwork.interceptors;

import android.support.annotation.Keep;

import com.dianping.prenetwork.PrefetchManager;
import com.meituan.android.mrn.network.IMRNRequestModuleInterceptors;
import com.meituan.android.mrn.network.RequestModuleInterceptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class PrefetchRequestInterceptors implements IMRNRequestModuleInterceptors {

    @Override
    public Map<String, RequestModuleInterceptor> getRequestModuleInterceptorsByChannel() {
        Map<String, RequestModuleInterceptor> prefetchRequestModuleInterceptors = new HashMap<>();
        List<String> configChannels = PrefetchManager.getInstance().getConfigChannels();
        // A null or empty channel list yields an empty map, not null, so callers of this method
        // always receive a map.
        if (configChannels == null || configChannels.size() == 0) {
            return prefetchRequestModuleInterceptors;
        }
        // Duplicate channel names collapse into one key, with the later put replacing the earlier
        // interceptor.
        for (String configChannel : configChannels) {
            prefetchRequestModuleInterceptors.put(configChannel,
                    new PrefetchRequestInterceptor());
        }
        return prefetchRequestModuleInterceptors;
    }

    @Override
    public Collection<RequestModuleInterceptor> getRequestModuleInterceptors() {
        return null;
    }
}
