/*
 * Turns pass-through push messages into local notifications. onReceive drops the message when no
 * login token exists, parses it as JSON, and keeps it only if its url starts with the channel from
 * AppInitManager. It builds a one-entry CallbackModel via buildParams, packs it with the url via
 * buildBundle, and hands an intent aimed at NotificationBroadcastReceiver to showNotification.
 * Parse failures are logged and the message is dropped.
 */
package com.meituan.retail.android.init.push;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushEntry;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.launchtask.homeready.io.notification.NotificationBroadcastReceiver;
import com.meituan.retail.c.android.launchtask.homeready.io.notification.NotificationHandler;
import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@LogComponent(module = "push", clazz = "MallPushReceiver")
public class MallPushReceiver extends BroadcastReceiver {

  public com.meituan.retail.android.common.log.Logger2 logger;

  /**
   * 默认修复补丁类
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Each method here first asks PatchProxy whether an installed patch replaces it; if so the patch
   * runs and the body, here the logger setup, is skipped.
   */
  public MallPushReceiver() {
    if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 13061621)) {
      PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 13061621);
      return;
    }
    logger = com.meituan.retail.android.common.log.Logger2.LoggerFactory.getLogger(MallPushReceiver.class);
  }

  @Override
  public final void onReceive(final Context context, Intent intent) {
    if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, 15470374)) {
      PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, 15470374);
      return;
    }
    final String action = intent.getAction();
    if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(action)) {
      String message = intent.getStringExtra("message");
      logger.info("receive message:" + message);
      // 获取token
      String token = com.meituan.retail.elephant.initimpl.app.AppInitManager.requireAccountManager().getToken();
      logger.info("login token empty:" + TextUtils.isEmpty(token));
      // Without a login token the message is dropped before any parsing; only the raw text is
      // logged.
      if (TextUtils.isEmpty(token)) {
        return;
      }
      try {
        JSONObject json = new JSONObject(message);
        // A missing url key falls back to the push SDK's default url; an empty result is rejected
        // below.
        String url = json.optString("url", PushEntry.appConfig.getDefaultUrl());
        int channelId = json.optInt("channel");
        // optInt gives 0 when channel is absent or not a number, and 0 then selects the hashCode
        // of pushmsgid instead, which can be negative; a channel of 7 is used as is. A missing
        // pushmsgid makes getString throw, ending in the catch below.
        if (channelId == 0) {
          channelId = json.getString("pushmsgid").hashCode();
        }
        if (TextUtils.isEmpty(url)) {
          return;
        }

        // Urls not starting with the app's channel string are dropped without a notification.
        if (!url.startsWith(com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getChannel())) {
          return;
        }

        final Intent openIntent = new Intent(context, NotificationBroadcastReceiver.class);
        CallbackModel model = new CallbackModel();
        CallbackModel.Params params = buildParams(context, json);
        ArrayList<CallbackModel.Params> list = new ArrayList<>();
        list.add(params);
        model.params = list;
        Bundle bundle = buildBundle(url, model);
        openIntent.putExtras(bundle);
        showNotification(context, json, channelId, openIntent);
      } catch (Exception e) {
        LogUtils.logErrorWithCause("push", "parse message error", e);
        logger.infoWithThrowable(e, e.getMessage());
      }
    }
  }

  /**
   * Fills the click-report entry: action 2 and phonetype 1 are fixed codes, appname is the package
   * name, and groupid, pushmsgid and pushtoken are required keys, each throwing JSONException when
   * absent.
   */
  public final CallbackModel.Params buildParams(Context context, JSONObject json)
      throws JSONException {
    if (PatchProxy.isSupport(new Object[]{context, json}, this, changeQuickRedirect, 11974966)) {
      return (CallbackModel.Params) PatchProxy.accessDispatch(new Object[]{context, json}, this, changeQuickRedirect, 11974966);
    }
    CallbackModel.Params params = new CallbackModel.Params();
    params.action = 2;
    params.appname = context.getPackageName();
    params.groupid = json.getString("groupid");
    params.phonetype = 1;
    params.pushmsgid = json.getString("pushmsgid");
    params.pushtoken = json.getString("pushtoken");
    // Wall-clock time in milliseconds.
    params.time = System.currentTimeMillis();
    return params;
  }

  public final Bundle buildBundle(String url, CallbackModel jsonObject) {
    if (PatchProxy.isSupport(new Object[]{url, jsonObject}, this, changeQuickRedirect, 13154984)) {
      return (Bundle) PatchProxy.accessDispatch(new Object[]{url, jsonObject}, this, changeQuickRedirect, 13154984);
    }
    final Bundle bundle = new Bundle();
    bundle.putSerializable("params", jsonObject);

    logger.info("push url is : " + url);

    bundle.putString("url", url);
    return bundle;
  }

  /**
   * Wraps the tap intent in a broadcast PendingIntent using channelId as request code, then passes
   * the same channelId, title and content to NotificationHandler.
   */
  @SuppressLint("WrongConstant")
  public final void showNotification(Context context, JSONObject json, int channelId, Intent openIntent)
        throws JSONException {
    if (PatchProxy.isSupport(new Object[]{context, json, channelId, openIntent}, this, changeQuickRedirect, 9706956)) {
      PatchProxy.accessDispatch(new Object[]{context, json, channelId, openIntent}, this, changeQuickRedirect, 9706956);
      return;
    }
    PendingIntent pendingIntent;
    // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
    // there; FLAG_UPDATE_CURRENT makes a repeated request code keep one PendingIntent with the
    // newest extras.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      pendingIntent = PendingIntent
            .getBroadcast(context, channelId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      pendingIntent = PendingIntent
            .getBroadcast(context, channelId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // The title falls back to the push SDK's app name, but content is required and getString
    // throws without it.
    String title = json.optString("title", PushEntry.appConfig.getAppName());
    String content = json.getString("content");
    NotificationHandler.INSTANCE.showNotification(channelId, title, content, pendingIntent);
  }
}
