package com.dianping.base.push.pushservice.util;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;

import org.json.JSONObject;

public final class NotificationChannels {

    /**
     * Creates and registers a channel. Returns null when both objects are null, no context exists,
     * the API is below 26, or the id or name is empty.
     */
    public static NotificationChannel createChannel(JSONObject jSONObject, JSONObject jSONObject1) {
        if (jSONObject1 == null && jSONObject == null) {
            return null;
        }
        String pickString = pickString(jSONObject, jSONObject1, "c_id", "channelId");
        String pickString2 = pickString(jSONObject, jSONObject1, "c_des", "description");
        String pickString3 = pickString(jSONObject, jSONObject1, "c_name", "channelName");
        String pickString4 = pickString(jSONObject, jSONObject1, "c_imp", "importance");
        String pickString5 = pickString(jSONObject, jSONObject1, "c_group", "group");
        String pickString6 = pickString(jSONObject, jSONObject1, "c_vib", "vibration");
        String pickString7 = pickString(jSONObject, jSONObject1, "c_lock", "lockVision");
        String pickString8 = pickString(jSONObject, jSONObject1, "c_light", "light");
        Context c = PushConfig.getContext();
        NotificationChannelGroup notificationChannelGroup = null;
        if (c == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) c.getApplicationContext().getSystemService("notification");
            if (TextUtils.isEmpty(pickString) || TextUtils.isEmpty(pickString3)) {
                return null;
            }
            if (!TextUtils.isEmpty(pickString5)) {
                // The group reuses its id as its display name.
                notificationChannelGroup = new NotificationChannelGroup(pickString5, pickString5);
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            }
            // Falls back to 3 (IMPORTANCE_DEFAULT) when the importance is missing or not an
            // integer.
            int i = 3;
            try {
                i = Integer.parseInt(pickString4);
            } catch (Exception e) {
                e.toString();
            }
            NotificationChannel notificationChannel = new NotificationChannel(pickString, pickString3, i);
            if (notificationChannelGroup != null) {
                notificationChannel.setGroup(notificationChannelGroup.getId());
            }
            if (!TextUtils.isEmpty(pickString2)) {
                notificationChannel.setDescription(pickString2);
            }
            // Vibration, public lock-screen visibility and lights are enabled only for the exact
            // string "1". Anything else, including empty, turns them off or uses
            // VISIBILITY_SECRET.
            notificationChannel.enableVibration("1".equals(pickString6));
            if ("1".equals(pickString7)) {
                notificationChannel.setLockscreenVisibility(1);
            } else {
                notificationChannel.setLockscreenVisibility(-1);
            }
            notificationChannel.enableLights("1".equals(pickString8));
            notificationManager.createNotificationChannel(notificationChannel);
            return notificationChannel;
        }
        return null;
    }

    // The second object, when present, takes precedence and is read with the long key
    public static String pickString(JSONObject jSONObject, JSONObject jSONObject1, String str, String str2) {
        // When the second object exists, the first is never consulted, even for keys only it
        // holds. A missing key yields "".
        if (jSONObject1 != null) {
            return jSONObject1.optString(str2);
        }
        if (jSONObject != null) {
            return jSONObject.optString(str);
        }
        return "";
    }
}
