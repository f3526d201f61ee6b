/*
 * Network configuration, extending NonSharkNetConfig, that always reports itself enabled.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.sankuai.meituan.kernel.net.NonSharkNetConfig;

public final class MsiNetwork extends NonSharkNetConfig {

  @Override
  public final boolean isEnabled() {
    return true;
  }
}
