/*
 * Builds and posts the live player's background-play notification under one fixed id, so each post
 * replaces the one shown. A background service calls showNotification or updatePlayState with the
 * play state, and cancelNotification to remove it. setChannelInfo supplies the title, anchor and
 * link read at build time, and release clears them. Each tap or button sends a broadcast whose
 * action is the prefix plus a suffix. Because init changes all three action strings, receivers
 * must take their actions from the getters after init has run.
 */
package com.dianping.live.live.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * The notification the live player shows while it plays in the background: the channel's title
 * and anchor, a play/pause and a close button, and a tap that opens the live page. Its buttons
 * broadcast this app's actions to the background service.
 */
public final class LiveNotificationManager {
    public static final int NOTIFICATION_ID = 0x4d4c;
    private static final String CHANNEL_ID = "mlive_background_play";
    private static final LiveNotificationManager INSTANCE = new LiveNotificationManager();

    /**
     * Default prefix until init replaces it with the package name plus ".mlive", giving for
     * example "com.example.app.mlive.PLAY_PAUSE".
     */
    private String actionPrefix = "mlive";
    private volatile LiveChannelInfoConfigBean channelInfo;

    private LiveNotificationManager() {
    }

    public static LiveNotificationManager getInstance() {
        return INSTANCE;
    }

    /** Scopes the button actions to this app's package. */
    public void init(Context context) {
        actionPrefix = context.getPackageName() + ".mlive";
    }

    public String getPlayPauseAction() {
        return actionPrefix + ".PLAY_PAUSE";
    }

    public String getCloseAction() {
        return actionPrefix + ".CLOSE";
    }

    public String getContentAction() {
        return actionPrefix + ".CONTENT";
    }

    public void setChannelInfo(LiveChannelInfoConfigBean info) {
        channelInfo = info;
    }

    /** The live page the notification opens, null before a channel is known. */
    public String getDeepLink() {
        // Read once into a local so a concurrent release cannot null it between the check and the
        // read.
        LiveChannelInfoConfigBean info = channelInfo;
        return info == null ? null : info.jumpUrl;
    }

    public void showNotification(Service service, boolean playing) {
        manager(service).notify(NOTIFICATION_ID, build(service, playing));
    }

    public void updatePlayState(Service service, boolean playing) {
        // Posting again under the same id replaces the shown notification with one built for the
        // new state.
        showNotification(service, playing);
    }

    public void cancelNotification(Service service) {
        manager(service).cancel(NOTIFICATION_ID);
    }

    public void release() {
        channelInfo = null;
    }

    /** The notification for the current channel. */
    public Notification build(Context context, boolean playing) {
        LiveChannelInfoConfigBean info = channelInfo;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel. Creating an existing channel again
            // does not duplicate it, so this runs on every build.
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // Falls back to a system play icon when the app info has no icon (0). An empty title
        // becomes null. Ongoing only while playing, so a paused notification can be swiped away.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_media_play)
                .setContentTitle(info == null || TextUtils.isEmpty(info.liveTitle) ? null : info.liveTitle)
                .setContentText(info == null ? null : info.anchorName)
                .setOngoing(playing)
                .setContentIntent(broadcast(context, getContentAction(), 0))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "pause" : "play", broadcast(context, getPlayPauseAction(), 1))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "close",
                        broadcast(context, getCloseAction(), 2));
        return builder.build();
    }

    private static PendingIntent broadcast(Context context, String action, int requestCode) {
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // Android 12 and later demand a mutability flag. FLAG_UPDATE_CURRENT refreshes an existing
        // PendingIntent with the same request code and action instead of making another.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
