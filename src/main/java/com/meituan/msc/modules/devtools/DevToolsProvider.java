/*
 * Found through DevToolsUtils.getProvider; createChannel returns a DevToolsManager.
 */
package com.meituan.msc.modules.devtools;

public interface DevToolsProvider {
  void init();
  DevToolsManager createChannel();
}
