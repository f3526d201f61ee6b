package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for the Meizu push SDK's receiver (the vendor SDK is not served). With no Meizu push
 * service on the device nothing registers; a broadcast to it is read as its extras say: a push id
 * (extra "push_id", a registration) or a message (extra "message", its text); any other broadcast
 * is handed on whole.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onMessage(Context context, String message);

    public void onMessage(Context context, Intent intent) {
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("push_id")) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("push_id")));
        } else if (intent.hasExtra("message")) {
            onMessage(context, intent.getStringExtra("message"));
        } else {
            onMessage(context, intent);
        }
    }
}
