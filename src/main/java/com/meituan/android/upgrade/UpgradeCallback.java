/*
 * Callback reporting only whether an upgrade operation succeeded or failed.
 */
package com.meituan.android.upgrade;

public interface UpgradeCallback {
  void onSuccess();

  void onFail();
}
