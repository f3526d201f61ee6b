/*
 * Turns pass-through push broadcasts into system notifications. A message is dropped unless a
 * login token is present. Otherwise its JSON is parsed for url, channel, title and content. Only a
 * url under the app's scheme prefix produces a notification, and tapping it opens that url inside
 * this package. Any parse failure is logged, and no notification is shown.
 */
package com.meituan.retail.c.android.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.android.common.log.FastLogger;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.utils.Logger;

import org.json.JSONObject;

@LogComponent(module = "push", clazz = "MallPushReceiver")
public class MallPushReceiver extends BroadcastReceiver {
    private FastLogger logger = FastLogger.Factory.getLogger(MallPushReceiver.class);

    public MallPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(intent.getAction())) {
            String message = intent.getStringExtra("message");
            logger.i("receive message:" + message);

            String token = RetailAccountManager.getInstance().getToken();
            logger.i("login token present:" + !TextUtils.isEmpty(token));
            // Messages that arrive while logged out are discarded without a notification.
            if (TextUtils.isEmpty(token)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(message);
                // A missing url or title falls back to values taken from f.e_3.
                String url = jsonObject.optString("url", f.e_3.e());
                int channel = jsonObject.optInt("channel");
                // A missing or zero channel is replaced by the hash of pushmsgid, and getString
                // throws if that key is absent. The channel is used both as the notification id
                // and as the PendingIntent request code.
                if (channel == 0) {
                    channel = jsonObject.getString("pushmsgid").hashCode();
                }

                // Links outside the app scheme are silently ignored.
                if (!TextUtils.isEmpty(url) && url.startsWith(AppContext.getInstance().getSchemePrefix())) {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    openIntent.setData(Uri.parse(url));
                    openIntent.setPackage(context.getPackageName());
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    openIntent.putExtra("RouterFrom", "push");
                    // FLAG_UPDATE_CURRENT lets a later message on the same channel replace the
                    // extras of an existing PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, channel, openIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    String title = jsonObject.optString("title", f.e_3.d());
                    // getString throws when content is missing, which skips the notification
                    // through the catch below.
                    String content = jsonObject.getString("content");
                    NotificationHandler.INSTANCE.showNotification(channel, title, content, pendingIntent);
                }
            } catch (Exception e) {
                Logger.logError("push", "parse message error", e);
                logger.fatalException(e, "parse message error", e.getMessage());
            }
        }
    }
}
