package com.meituan.msc.modules.devtools;

import com.sankuai.meituan.retrofit2.z;

/**
 * Channel returned by DevToolsProvider.createChannel.
 */
public interface DevToolsManager {
  void connect();

  z getResponse();

  void close();
}
