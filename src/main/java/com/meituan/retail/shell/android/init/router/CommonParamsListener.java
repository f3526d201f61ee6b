/*
 * Event listener that saves each event's params, as JSON text, in shared storage under the event
 * key; the value and id arguments are not used.
 */
package com.meituan.retail.shell.android.init.router;

import android.app.Application;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventListener;

public final class CommonParamsListener implements MsiEventListener {
  private final Application application;

  public CommonParamsListener(Application application) {
    this.application = application;
  }

  @Override
  public void onEvent(String key, String value, JsonObject params, String id) {
    StorageUtil.putSharedValue(application, key, params.toString(), 0);
  }
}
