/*
 * Supplies MRN request interceptors only by channel: the plain collection getter returns null, and
 * each by-channel call builds a new map holding one fresh ELinkRequestInterceptor under the key
 * "elinkToLog".
 */
package com.dianping.ELinkToLog;

import com.meituan.android.mrn.network.IMRNRequestModuleInterceptors;
import com.meituan.android.mrn.network.RequestModuleInterceptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ELinkToLogMRNRequestInterceptors  implements IMRNRequestModuleInterceptors{
    @Override
    public Collection<RequestModuleInterceptor> getRequestModuleInterceptors() {
        return null;
    }

    @Override
    public Map<String, RequestModuleInterceptor> getRequestModuleInterceptorsByChannel() {
        Map<String, RequestModuleInterceptor> interceptorMap = new HashMap<>();
        interceptorMap.put("elinkToLog", new ELinkRequestInterceptor());
        return interceptorMap;
    }

}
