/*
 * Receives Meizu push callbacks, and only three of them do work. The string onMessage parses the
 * message, tags it with channel 6 and sorts it as expired, duplicate or new. New messages are
 * handled at once as pass-through or saved, and a state report with a result code goes to
 * PushDispatcher. onRegisterStatus forwards a non-empty push id to PushRegistrar under channel 6,
 * and onUpdateNotificationBuilder sets icons from PushEntry.appConfig. The remaining callbacks
 * compute values and discard them.
 */
package com.dianping.meizupush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushEntry;
import com.dianping.base.push.pushservice.PushDispatcher;
import com.dianping.base.push.pushservice.PushMessageStore;
import com.dianping.base.push.pushservice.LoginHelper;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.dianping.base.push.pushservice.util.DateUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.Objects;

import org.json.JSONObject;

public class MZPushReceiver extends MzPushMessageReceiver {

    /**
     * Registration is handled in onRegisterStatus, so this callback does nothing.
     */
    @Override
    @Deprecated
    public final void onRegister(Context context, String s) {
    }

    //废除
    @Override
    @Deprecated
    public final void onUnRegister(Context context, boolean success) {
    }

    /**
     * Result codes: 100 for a parse failure or missing pushmsgid, 101 for an accepted message, 102
     * for a duplicate, 103 for an expired message. Expiry is checked before duplicates.
     */
    @Override
    public final void onMessage(Context context, String messageString) {
        JSONObject json = null;
        int resultCode;
        try {
            json = new JSONObject(messageString);
            // getString throws when pushmsgid is absent, which sends control to the catch with
            // code 100.
            String pushMsgId = json.getString("pushmsgid");
            long expired = json.optLong("expired", 0);
            // The channel is written before storing, so the saved or passed-through JSON carries
            // it.
            json.put("pushchannel", 6);
            // An expiry of 0 means the message never expires. Otherwise a value equal to or
            // earlier than DateUtils.getCurrentTime counts as expired, for example an expiry equal
            // to the current time gives 103.
            if (expired != 0 && expired <= DateUtils.getCurrentTime(context)) {
                resultCode = 103;
            } else if (PushMessageStore.getInstance(context).isDuplicate(pushMsgId)) {
                resultCode = 102;
            } else {
                // A pass-through message is handled now and only its id is recorded. Any other
                // message is saved whole. If handlePassThrough throws, the id is not marked and
                // the code becomes 100.
                if (json.optInt("passthrough", 0) == 1) {
                    ComponentUtils.handlePassThrough(context, json);
                    PushMessageStore.getInstance(context).markReceived(pushMsgId);
                } else {
                    PushMessageStore.getInstance(context).save(json);
                }
                resultCode = 101;
            }
        } catch (Exception e) {
            resultCode = 100;
        }
        // When parsing failed, json is null and the first put throws. The exception is swallowed,
        // so the state is built with an empty object.
        JSONObject stateObject = new JSONObject();
        try {
            stateObject.put("groupid", json.optString("groupid", ""));
            stateObject.put("pushmsgid", json.optString("pushmsgid", ""));
            // The type is 6 either way: it was written above, or optInt falls back to 6 when an
            // exception came before that put.
            stateObject.put("type", json.optInt("pushchannel", 6));
        } catch (Exception ignore) {
        }
        String state = LoginHelper.buildPushState(context, resultCode, stateObject);
        PushDispatcher.getInstance(context).dispatch(state);
    }

    @Override
    public final void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Both results are discarded; the method has no effect beyond these calls.
        Objects.toString(registerStatus);
        context.getPackageName();
        String regId = registerStatus.getPushId();
        // An empty or null push id ends the method without registering.
        if (TextUtils.isEmpty(regId))
            return;
        // 6 is the same channel number written into messages as pushchannel.
        PushRegistrar.register(context, 6, regId);
    }

    @Override
    public final void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Objects.toString(unRegisterStatus);
        context.getPackageName();
    }

    @Override
    public final void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Objects.toString(subTagsStatus);
        context.getPackageName();
    }

    @Override
    public final void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Objects.toString(subAliasStatus);
        context.getPackageName();
    }

    @Override
    public final void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        pushSwitchStatus.toString();
    }

    @Override
    public final void onMessage(Context context, Intent intent) {
        // The extras text is computed and discarded.
        intent.getExtras().toString();
    }

    @Override
    public final void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

        //此方法用于在处理通知栏消息时，开发者可以修改接收到的消息
        pushNotificationBuilder.setLargeIcon(PushEntry.appConfig.getLargeIcon());
        // Icons are read from PushEntry.appConfig each time a notification builder is passed in.
        pushNotificationBuilder.setStatusBarIcon(PushEntry.appConfig.getSmallIcon());
    }
}
