package com.meituan.msc.modules.devtools;

import com.sankuai.meituan.retrofit2.Interceptor2;

/**
 * Channel returned by DevToolsProvider.createChannel.
 */
public interface DevToolsManager {
  void connect();

  Interceptor2 getResponse();

  /** The interceptor through which the dev tools see the app's requests: getResponse. */
  default Interceptor2 getDebugInterceptor() {
    return getResponse();
  }

  void close();
}
