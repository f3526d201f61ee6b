/*
 * Holds a process-wide debug switch that disables encryption and defaults to false; calls that set
 * it before NeoInitGate reports initialization are ignored.
 */
package com.meituan.android.neohybrid;

import android.support.annotation.Keep;

import com.meituan.android.neohybrid.init.NeoInitGate;

/**
 * NeoDebug，开发调试用API，请谨慎使用
 */
@Keep
public final class NeoDebug {

  private static boolean isEncryptedDisabled;

  private NeoDebug() {
  }

  public static boolean isEncryptedDisabled() {
    return isEncryptedDisabled;
  }

  /**
   * 是否禁用加密，默认false
   */
  public static void setEncryptDisabled(final boolean isEncryptDisabled) {
    if (!NeoInitGate.isInitialized()) {
      return;
    }

    isEncryptedDisabled = isEncryptDisabled;
  }
}
