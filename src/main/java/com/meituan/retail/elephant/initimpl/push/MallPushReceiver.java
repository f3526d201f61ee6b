/*
 * Turns a pass-through push message into a local notification, but only while a user is logged in.
 * The message JSON supplies the target url, a notification id, and the ids echoed back in a click
 * report. That report and the url go into a PendingIntent aimed at NotificationBroadcastReceiver,
 * which runs when the notification is tapped. Any parse failure is logged and the message is
 * dropped.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushClient;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger;
import com.meituan.retail.c.android.AppEnvironment;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.utils.AccountEventLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@LogComponent(module = "push", clazz = "MallPushReceiver")
public class MallPushReceiver extends BroadcastReceiver {

    public Logger logger = Logger.Companion.create(MallPushReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(intent.getAction())) {
            String message = intent.getStringExtra("message");
            logger.info("receive message:" + message);
            String loginToken = RetailAccountManager.getInstance().getToken();
            logger.info("login token is empty:" + TextUtils.isEmpty(loginToken));
            // Without a login token the message is dropped before parsing, so logged-out users see
            // nothing.
            if (TextUtils.isEmpty(loginToken)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(message);
                // A message without a url key falls back to the push library's default url. That
                // url must still pass the prefix check below.
                String url = jsonObject.optString("url", PushClient.settings.getDefaultUrl());

                int channelId = jsonObject.optInt("channel");
                // optInt returns 0 both when channel is missing and when it is 0. In either case
                // the id becomes the hash of pushmsgid; for example, a pushmsgid of "abc" gives
                // 96354.
                if (channelId == 0) {
                    channelId = jsonObject.getString("pushmsgid").hashCode();
                }

                // only urls with the app's own prefix are shown
                if (TextUtils.isEmpty(url) || !url.startsWith(AppEnvironment.getConfig().getUrlPrefix())) {
                    return;
                }

                Intent callbackIntnet = new Intent(context, NotificationBroadcastReceiver.class);

                CallbackModel callbackModel = new CallbackModel();
                CallbackModel.Params params = new CallbackModel.Params();
                // Per the field comment, 2 marks a click.
                params.action = 2;
                params.appname = context.getPackageName();
                // getString throws JSONException when groupid, pushmsgid or pushtoken is missing.
                // Such messages end in the catch block, and no notification is shown.
                params.groupid = jsonObject.getString("groupid");
                params.phonetype = 1;
                params.pushmsgid = jsonObject.getString("pushmsgid");
                params.pushtoken = jsonObject.getString("pushtoken");
                params.time = System.currentTimeMillis();
                List<CallbackModel.Params> paramsList = new ArrayList<>();
                paramsList.add(params);
                callbackModel.params = paramsList;
                Bundle bundle = new Bundle();
                bundle.putSerializable("params", callbackModel);
                logger.info("push url is : " + url);
                bundle.putString("url", url);
                callbackIntnet.putExtras(bundle);

                // channelId doubles as the request code. A later message with the same id reuses
                // this PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the new url
                // and report.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, channelId, callbackIntnet, PendingIntent.FLAG_UPDATE_CURRENT);

                String title = jsonObject.optString("title", PushClient.settings.getDefaultTitle());
                // content is required, while title falls back to the push library's default.
                String content = jsonObject.getString("content");

                NotificationHandler.INSTANCE.show(channelId, title, content, pendingIntent);

            } catch (Exception e) {
                AccountEventLogger.logError("push", "parse message error", e);
                logger.error(e, "parse message error", e.getMessage());
            }
        }
    }
}
