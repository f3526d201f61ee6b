/*
 * Handles the HMS push callbacks: new tokens are reported under channel 4, incoming messages are
 * filtered for expiry and duplicates before going to pass-through handling or the message store,
 * and a tapped notification opens its link. onPushMsg and onEvent both end in reportStatistics,
 * which wraps the group id, message id and channel into a push-state body and sends it through
 * PushDispatcher. Each method first defers to a PatchProxy redirect when one is registered.
 */
package com.dianping.huaweipush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.LoginHelper;
import com.dianping.base.push.pushservice.PushDispatcher;
import com.dianping.base.push.pushservice.PushMessageStore;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.dianping.base.push.pushservice.util.TimeUtil;
import com.huawei.hms.support.api.push.PushReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HMS推送消息接收器
 */
public class HWPushMessageReceiver extends PushReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    public HWPushMessageReceiver() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "693c0ba01d95f2906b5cea356677cc05", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "693c0ba01d95f2906b5cea356677cc05", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onToken(Context context, String s, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, s, bundle}, this, changeQuickRedirect, false, "270505ba07de8becc9a1a0391ee65b18", 4611686018427387904L, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, s, bundle}, this, changeQuickRedirect, false, "270505ba07de8becc9a1a0391ee65b18", new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE);
            return;
        }
        if (TextUtils.isEmpty(s)) {
            HWPushLog.info("token is null, return");
            return;
        }
        HWPushLog.info("token received: " + s);
        // Channel number 4 matches the "pushchannel" value stamped on incoming messages and the
        // default type used in reportStatistics.
        PushRegistrar.reportToken(context, 4, s);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, bytes, bundle}, this, changeQuickRedirect, false, "b988c514f9ac7606bd15a2f29dc886c0", 4611686018427387904L, new Class[]{Context.class, byte[].class, Bundle.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, bytes, bundle}, this, changeQuickRedirect, false, "b988c514f9ac7606bd15a2f29dc886c0", new Class[]{Context.class, byte[].class, Bundle.class}, Boolean.TYPE);
        }
        HWPushLog.info("push msg received");
        try {
            // A null payload throws here and, like unparsable JSON or a missing "pushmsgid", is
            // caught below, so nothing is stored or reported for it.
            String msgContent = new String(bytes, "UTF-8");
            HWPushLog.info("msg = " + msgContent);
            JSONObject msg = new JSONObject(msgContent);
            final String pushMsgId = msg.getString("pushmsgid");
            // An "expired" of 0, or no such field, means the message never expires.
            final long expired = msg.optLong("expired", 0L);
            // Tagging the message makes reportStatistics send type 4 for it; this tagged object is
            // also what the handlers below receive.
            msg.put("pushchannel", 4);
            // 101: received, 102: repeated, 103: expired
            int result = 101;
            // Expiry is tested before duplication, so an expired message gets 103 without touching
            // the store; e.g. expired=1000 with a clock reading of 1500 gives 103, while a reading
            // of 999 goes on to the duplicate check.
            if (expired != 0L && TimeUtil.currentTimeMillis(context) >= expired) {
                result = 103;
            } else if (PushMessageStore.getInstance(context).isDuplicate(pushMsgId)) {
                result = 102;
            } else {
                // Only passthrough == 1 takes the pass-through path, which records the id itself
                // with markReceived; any other value, including a missing field, goes to
                // handleMessage.
                final int passthrough = msg.optInt("passthrough", 0);
                if (passthrough == 1) {
                    ComponentUtils.handlePassThrough(context, msg);
                    PushMessageStore.getInstance(context).markReceived(pushMsgId);
                } else {
                    PushMessageStore.getInstance(context).handleMessage(msg);
                }
            }
            // A message reaching this line is reported once, with the single code chosen above.
            reportStatistics(context, result, msg);
        } catch (UnsupportedEncodingException e) {
            HWPushLog.error("onPushMsg", e);
        } catch (Exception e) {
            HWPushLog.error("onPushMsg", e);
        }
        // The method body returns false whatever happened above.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, event, bundle}, this, changeQuickRedirect, false, "e12ce446b1deac9d9f33dc62b6aae943", 4611686018427387904L, new Class[]{Context.class, Event.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, event, bundle}, this, changeQuickRedirect, false, "e12ce446b1deac9d9f33dc62b6aae943", new Class[]{Context.class, Event.class, Bundle.class}, Void.TYPE);
            return;
        }
        HWPushLog.info("onEvent");
        if (Event.NOTIFICATION_OPENED.equals(event)) {
            HWPushLog.info("NOTIFICATION_OPENED");
            try {
                // The tapped message arrives as a JSON array string under "pushMsg" and only its
                // first element is used; a null bundle or bad JSON lands in the catch.
                JSONObject msg = (JSONObject) (new JSONArray(bundle.getString("pushMsg"))).get(0);
                String url = msg.optString("url");
                // The 201 report below is sent whether or not the message carries a url.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK is needed because this context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // 201: notification clicked
                reportStatistics(context, 201, msg);
            } catch (Exception e) {
                HWPushLog.error("sendStatisticsLog", e);
            }

        }
        // The superclass still receives every event, including after a failed tap.
        super.onEvent(context, event, bundle);
    }

    private void reportStatistics(Context context, int statusCode, JSONObject msg) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(statusCode), msg}, this, changeQuickRedirect, false, "19d55ceed45b9fcdccff96f73c3ccc9b", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(statusCode), msg}, this, changeQuickRedirect, false, "19d55ceed45b9fcdccff96f73c3ccc9b", new Class[]{Context.class, Integer.TYPE, JSONObject.class}, Void.TYPE);
            return;
        }
        // Missing fields become empty strings and the channel falls back to 4, so a tapped message
        // without "pushchannel" is still sent as type 4.
        final JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("groupid", msg.optString("groupid", ""));
            paramsObj.put("pushmsgid", msg.optString("pushmsgid", ""));
            // type default == 4
            paramsObj.put("type", msg.optInt("pushchannel", 4));
        } catch (Exception e) {
            // A failed put is only logged; the body is still built from whatever fields were set.
            HWPushLog.error("paramsObj", e);
        }

        final String body = LoginHelper.buildPushState(context, statusCode, paramsObj);
        PushDispatcher.getInstance(context).send(body);
    }

}
