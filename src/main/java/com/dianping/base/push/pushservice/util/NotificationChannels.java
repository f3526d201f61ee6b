/*
 * Builds and registers an Android notification channel, and an optional group, from a JSON
 * description. The description comes from one of two objects: one uses short keys and the other
 * long keys, and pickString picks the source for each field. The channel is created only on API
 * 26+ with a PushConfig context and a non-empty id and name. Otherwise null is returned and
 * nothing is registered.
 */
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

    public static NotificationChannel createChannel(JSONObject shortKeyed, JSONObject longKeyed) {
        // With both objects null there is nothing to read, so this returns before any lookup.
        if (longKeyed == null && shortKeyed == null) {
            return null;
        }
        String channelId = pickString(shortKeyed, longKeyed, "c_id", "channelId");
        String description = pickString(shortKeyed, longKeyed, "c_des", "description");
        String channelName = pickString(shortKeyed, longKeyed, "c_name", "channelName");
        String importance = pickString(shortKeyed, longKeyed, "c_imp", "importance");
        String groupId = pickString(shortKeyed, longKeyed, "c_group", "group");
        String vibration = pickString(shortKeyed, longKeyed, "c_vib", "vibration");
        String lockVision = pickString(shortKeyed, longKeyed, "c_lock", "lockVision");
        String light = pickString(shortKeyed, longKeyed, "c_light", "light");
        // The channel is registered through PushConfig's context, not through anything passed in.
        Context c = PushConfig.getContext();
        NotificationChannelGroup notificationChannelGroup = null;
        if (c == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) c.getApplicationContext().getSystemService("notification");
            // pickString returns "" for missing keys, so an absent id or name ends here with null.
            if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName)) {
                return null;
            }
            if (!TextUtils.isEmpty(groupId)) {
                // The group id doubles as its display name.
                notificationChannelGroup = new NotificationChannelGroup(groupId, groupId);
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            }
            // Falls back to 3 when the importance is missing or not an integer, because an empty
            // string fails parseInt.
            int i = 3;
            try {
                i = Integer.parseInt(importance);
            } catch (Exception e) {
                e.toString();
            }
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, i);
            if (notificationChannelGroup != null) {
                notificationChannel.setGroup(notificationChannelGroup.getId());
            }
            if (!TextUtils.isEmpty(description)) {
                notificationChannel.setDescription(description);
            }
            // Only the exact string "1" turns a flag on. Any other value, including a missing key,
            // turns it off.
            notificationChannel.enableVibration("1".equals(vibration));
            if ("1".equals(lockVision)) {
                notificationChannel.setLockscreenVisibility(1);
            } else {
                notificationChannel.setLockscreenVisibility(-1);
            }
            notificationChannel.enableLights("1".equals(light));
            notificationManager.createNotificationChannel(notificationChannel);
            return notificationChannel;
        }
        return null;
    }

    // The second object, when present, takes precedence and is read with the long key
    public static String pickString(JSONObject shortKeyed, JSONObject longKeyed, String shortKey, String longKey) {
        // A long-keyed object that lacks the key yields "", and the short-keyed object is not
        // checked as a fallback.
        if (longKeyed != null) {
            return longKeyed.optString(longKey);
        }
        if (shortKeyed != null) {
            return shortKeyed.optString(shortKey);
        }
        return "";
    }
}
