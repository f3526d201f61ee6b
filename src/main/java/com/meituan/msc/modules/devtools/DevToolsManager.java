package com.meituan.msc.modules.devtools;

import com.sankuai.meituan.retrofit2.Interceptor;

/**
 * Channel returned by DevToolsProvider.createChannel.
 */
public interface DevToolsManager {
  void connect();

  Interceptor getResponse();

  void close();
}
