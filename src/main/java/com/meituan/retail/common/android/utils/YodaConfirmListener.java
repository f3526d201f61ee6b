/*
 * Default Yoda response listener that only logs one info line for cancel, error or success and
 * otherwise does nothing.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.android.yoda.YodaResponseListener;

public final class YodaConfirmListener implements YodaResponseListener {

  @Override
  public final void onCancel(String requestCode) {
    LogUtils3.logInfo("YodaUtils", "user cancel yoda confirm.");
  }

  @Override
  public final void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
    // The error detail and request code are not logged; only a fixed message is written.
    LogUtils3.logInfo("YodaUtils", "yoda confirm abort on error.");
  }

  @Override
  public final void onYodaResponse(String requestCode, String responseCode) {
    LogUtils3.logInfo("YodaUtils", "yoda confirm complete successfully.");
  }
}
