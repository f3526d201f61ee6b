/*
 * Declares accessors for request-module interceptors, once as a plain collection and once keyed by
 * a channel string.
 */
package com.meituan.android.mrn.network;

import java.util.Collection;
import java.util.Map;

public interface IMRNRequestModuleInterceptors {
  Collection<RequestModuleInterceptor> getRequestModuleInterceptors();

  Map<String, RequestModuleInterceptor> getRequestModuleInterceptorsByChannel();
}
