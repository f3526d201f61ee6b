/*
 * Runnable that builds a push-state string from the context, the push info and the opened URI
 * through LoginHelper, then reports it through PushDispatcher. HWPushDetailActivity runs it on a
 * background executor.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import org.json.JSONObject;

public final class ReportTask implements Runnable {
  public final Context context;
  public final JSONObject pushInfo;
  public final String pushUrl;

  public ReportTask(Context context, JSONObject pushInfo, String pushUrl) {
    this.context = context;
    this.pushInfo = pushInfo;
    this.pushUrl = pushUrl;
  }

  @Override
  public final void run() {
    String buildPushStateWithUri = LoginHelper.buildPushStateWithUri(this.context, this.pushInfo, this.pushUrl);
    PushDispatcher.getInstance(this.context).reportState(buildPushStateWithUri);
  }

}
