package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Huawei HMS push SDK's receiver (the vendor SDK is not served). With no HMS
 * core on the device nothing sends it a token or a message; a broadcast to it is read as its
 * kind says: a token (extra "device_token"), a message (extra "msg_data", bytes) or an event
 * (extra "event_type", an Event's name), with the rest of the extras as the bundle.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (extras.containsKey("device_token")) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (extras.containsKey("msg_data")) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if (extras.containsKey("event_type")) {
            try {
                onEvent(context, Event.valueOf(extras.getString("event_type")), extras);
            } catch (IllegalArgumentException ignored) {
                // not an event of this SDK
            }
        }
    }
}
