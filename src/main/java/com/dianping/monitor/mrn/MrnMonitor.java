/*
 * Abstract BaseMonitor whose containerType is fixed at 2 and cannot be overridden by subclasses.
 */
package com.dianping.monitor.mrn;

import android.content.Context;

import com.dianping.monitor.impl.BaseMonitor;

public abstract class MrnMonitor extends BaseMonitor {

  public MrnMonitor(Context context, int appId, String appVersion) {
    super(context, appId, appVersion);
  }

  @Override
  public final int containerType() {
    return 2;
  }

}
