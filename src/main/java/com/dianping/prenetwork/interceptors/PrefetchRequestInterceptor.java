package com.dianping.prenetwork.interceptors;

import com.meituan.android.mrn.network.RequestModuleInterceptor;

/**
 * The prefetch's interceptor of the MRN request module, registered for each channel the prefetch
 * config names (PrefetchRequestInterceptors).
 */
public class PrefetchRequestInterceptor implements RequestModuleInterceptor {
}
