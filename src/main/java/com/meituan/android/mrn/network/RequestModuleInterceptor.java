package com.meituan.android.mrn.network;

/**
 * An interceptor of the MRN request module, registered per channel through
 * IMRNRequestModuleInterceptors; the request module hands each request of its channel to it.
 */
public interface RequestModuleInterceptor {
}
