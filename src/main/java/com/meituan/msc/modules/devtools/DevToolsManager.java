package com.meituan.msc.modules.devtools;

import com.sankuai.meituan.retrofit2.Interceptor2;

/**
 * Channel returned by DevToolsProvider.createChannel.
 */
public interface DevToolsManager {
  void connect();

  Interceptor2 getResponse();

  void close();
}
