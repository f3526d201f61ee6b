/*
 * Keeps one shared live player under control while the app is in the background, as an Android
 * service that static helpers start and stop. setPlayer stores the player in static state and
 * starts the service. The first start command registers a lifecycle listener and three broadcast
 * receivers, and onDestroy unregisters them and clears the static state. On entering the
 * background the service may pause the player, and it shows a notification if playback continues.
 * On entering the foreground it resumes only playback it paused itself, while notification
 * broadcasts toggle play and pause, close the notification or open its deep link.
 */
package com.dianping.live.live.mrn;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dianping.live.lifecycle.LifecycleManager;
import com.dianping.live.live.livefloat.LiveFloatManager;
import com.dianping.live.live.notify.LiveChannelInfoConfigBean;
import com.dianping.live.live.notify.LiveNotificationManager;
import com.dianping.live.live.utils.LiveErrorReporter;
import com.dianping.live.live.utils.LiveLog;
import com.dianping.live.live.utils.LiveUtils;
import com.dianping.live.live.utils.NetWorkStateReceiver;
import com.dianping.live.live.utils.ServiceForegroundHelper;
import com.dianping.live.live.utils.horn.FFTOptimizationHornConfig;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.common.utils.NetworkUtils;

import org.json.JSONObject;

public class MLiveBackgroundService extends Service {
    private final static String anchorInfoAction = "mlive_live_anchor_info";
    private static LivePlayer player;
    /**
     * Set true when the start command is handled and on each foreground event, false on each
     * background event; network changes pause the player only while it is false.
     */
    boolean inForeground = false;
    /**
     * Set only when pausePlayer actually paused a playing player; resumePlayer acts only while it
     * is set, so playback paused elsewhere is not resumed here.
     */
    private boolean pausedByBackground = false;
    /**
     * Static and set in onStartCommand, not when the start intent is sent, so several start
     * intents can be sent before the first is handled; the command handler ignores repeats while
     * this is true, and onDestroy clears it.
     */
    private static boolean serviceStarted = false;
    private static String jumpUrl;
    private LifecycleManager.LifecycleListener lifecycleListener = new LifecycleManager.LifecycleListener() {
        @Override
        public void onEnterBackground() {
            boolean notified = NetworkUtils.isNetworkAvailable(getBaseContext());
            int floatMode = LiveFloatManager.floatMode;
            // && binds tighter than ||: mode 1 always pauses, mode 2 pauses only if
            // shouldPauseInFloat returns true, and any other mode never pauses.
            boolean needPause = floatMode == 1
                    || floatMode == 2 && LiveUtils.shouldPauseInFloat(getApplicationContext());
            LiveLog.info("MLiveBackgroundService", "设置播放器-退后台-网络监听:" + notified + ", needPause: " + needPause);
            // With app id 10 the float mode alone decides; for other apps the player is paused
            // only when the network is unavailable.
            if (AppProvider.getInstance().getAppId() == 10) {
                if (needPause) {
                    pausePlayer();
                }
            } else {
                if (!notified ) {
                    pausePlayer();
                }
            }
            inForeground = false;

            // Checked after the pause attempt, so the notification appears only if playback is
            // still running in the background.
            if (player != null && !player.isReleased() && player.isPlaying()) {
                LiveNotificationManager.getInstance().showNotification(getSelf(), player.isPlaying());
                LiveErrorReporter.report("MLive_Logan: Background pause applicationEnterBackground + show");
            } else {
                // A paused or released player still triggers startForeground here; with no player
                // at all, only the report is sent.
                if (player != null) {
                    ServiceForegroundHelper.startForeground(MLiveBackgroundService.this.getSelf());
                }
                LiveErrorReporter.report("MLive_Logan: Background pause applicationEnterBackground");
            }
        }

        @Override
        public void onEnterForeground() {
            LiveLog.info("MLiveBackgroundService", "设置播放器-进前台");
            // resumePlayer runs before pausedByBackground is cleared, because it needs that flag
            // to tell that this service made the pause.
            resumePlayer();
            inForeground = true;
            LiveNotificationManager.getInstance().cancelNotification(getSelf());
            pausedByBackground = false;
            LiveErrorReporter.report("MLive_Logan: Background pause applicationEnterForeground");
        }
    };
    NetWorkStateReceiver networkStateReceiver = new NetWorkStateReceiver(state -> onNetworkStateChanged(state));
    BroadcastReceiver anchorInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a JSON string under the data extra with five string keys; a missing key or
            // bad JSON throws, the exception is ignored, and the previous channel info stays in
            // place.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String data = bundle.getString("data");
            try {
                JSONObject value = new JSONObject(data);
                String liveTitle = value.getString("liveTitle");
                String anchorPic = value.getString("anchorPic");
                String anchorName = value.getString("anchorName");
                String appName = value.getString("appName");
                String appIcon = value.getString("appIcon");
                LiveChannelInfoConfigBean liveChannelInfoConfigBean = new LiveChannelInfoConfigBean();
                liveChannelInfoConfigBean.liveTitle = liveTitle;
                liveChannelInfoConfigBean.anchorPic = anchorPic;
                liveChannelInfoConfigBean.anchorName = anchorName;
                liveChannelInfoConfigBean.appIcon = appIcon;
                liveChannelInfoConfigBean.appName = appName;
                // jumpUrl is static and set by setJumpUrl, so it is null until that has been
                // called.
                liveChannelInfoConfigBean.jumpUrl = jumpUrl;
                LiveNotificationManager.getInstance().setChannelInfo(liveChannelInfoConfigBean);
            } catch (Exception e) {
                // ignore
            }
        }
    };

    private MLiveBackgroundService getSelf() {
        return this;
    }

    BroadcastReceiver channelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LiveNotificationManager.getInstance().cancelNotification(getSelf());
                return;
            }
            String action = intent.getAction();
            if (LiveNotificationManager.getInstance().getPlayPauseAction().equals(action)) {
                if (player == null || player.isReleased()) {
                    return;
                }

                // The old state is read before toggling, so the notification gets the new state,
                // its inverse; pausing here also sets pausedByBackground, which the next resume
                // tap needs.
                boolean isPlaying = player.isPlaying();
                if (isPlaying) {
                    pausePlayer();
                } else {
                    resumePlayer();
                }

                LiveNotificationManager.getInstance().updatePlayState(getSelf(), !isPlaying);
            } else if (LiveNotificationManager.getInstance().getCloseAction().equals(action)) {
                LiveNotificationManager.getInstance().cancelNotification(getSelf());
            } else if (LiveNotificationManager.getInstance().getContentAction().equals(action)) {
                String deepLink = LiveNotificationManager.getInstance().getDeepLink();
                if (TextUtils.isEmpty(deepLink)) {
                    LiveErrorReporter.report("MLive_Logan_Channelcontent action deepLink is empty");
                    return;
                }
                try {
                    Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW);
                    deepLinkIntent.setData(Uri.parse(deepLink));
                    // NEW_TASK is required because the activity is started from a receiver context
                    // rather than from an activity.
                    deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(deepLinkIntent);
                } catch (Exception e) {
                    LiveErrorReporter.report("MLive_Logan_Channelcontent action fail" + e.getMessage());
                }
            }
        }
    };

    /**
     * Sends a command instead of touching the notification manager directly; if the service is not
     * running, startService creates it first, which runs onCreate.
     */
    public static void cancelNotification() {
        Intent intent = new Intent(ContextSingleton.getInstance(), MLiveBackgroundService.class);
        intent.putExtra("MLiveBackgroundServiceAction", "cancelNotificationService");
        try {
            ContextSingleton.getInstance().startService(intent);
        } catch (Exception e) {
            LiveErrorReporter.report("MLive_Logan: Background pause  startService fail! the reason is " + e.getMessage());
        }
    }

    /**
     * 网络状态变化回调：处于后台且网络检测未通过时暂停播放器
     */
    private void onNetworkStateChanged(int state) {
        boolean notified = NetworkUtils.isNetworkAvailable(getBaseContext());
        // Only pauses; resuming after the network returns is left to the next foreground event.
        if (!inForeground && !notified) {
            pausePlayer();
        }
    }

    /**
     * 对player设置
     */
    public static void setPlayer(LivePlayer livePlayer, boolean isExit) {
        // Replaces the shared player even while the service runs, so later pause and resume calls
        // act on the new one; a null player stops the service only when isExit is true.
        player = livePlayer;
        if (livePlayer != null) {
            if (!serviceStarted) {
                startBackgroundService();
            }
        } else {
            if (isExit && serviceStarted) {
                stopBackgroundService();
            }
        }
    }

    /**
     * 启动后台运行
     */
    public static void startBackgroundService() {
        // Both the remote config switch and LifecycleManager.enabled must be on; otherwise nothing
        // starts, serviceStarted stays false, and the next non-null setPlayer call tries again.
        if (!FFTOptimizationHornConfig.getInstance().getConfig().playerBackgroundPauseOn) {
            return;
        }

        if (!LifecycleManager.enabled) {
            return;
        }

        Intent intent = new Intent(ContextSingleton.getInstance(), MLiveBackgroundService.class);
        intent.putExtra("MLiveBackgroundServiceAction", "startService");
        try {
            // startService can throw, for example when the system forbids starting services from
            // the background; the failure is only reported.
            ContextSingleton.getInstance().startService(intent);
        } catch (Exception e) {
            LiveErrorReporter.report("MLive_Logan: Background pause  startService fail! the reason is " + e.getMessage());
        }
    }

    /**
     * 停止后台运行
     */
    public static void stopBackgroundService() {
        Intent intent = new Intent(ContextSingleton.getInstance(), MLiveBackgroundService.class);
        // Stopping the service leads to onDestroy, which clears the static player and flags.
        ContextSingleton.getInstance().stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 暂停播放器
     */
    public void pausePlayer() {
            if (player != null) {
                LiveLog.print("MLive_Logan: Background pause  ClassSimpleName: " + player.getClass().getSimpleName() +
                        ": " + player.hashCode() + " isReleased: " + player.isReleased() + " isPlaying: " + player.isPlaying());
                // A released or already paused player is left alone, and pausedByBackground keeps
                // its old value.
                if (!player.isReleased() && player.isPlaying()) {
                    player.pause();
                    pausedByBackground = true;
                    LiveLog.print("MLive_Logan: Background pause pausePlayer");
                }
            }

    }

    /**
     * 恢复播放器
     */
    public void resumePlayer() {
            if (player != null && !player.isReleased() && !player.isPlaying() && pausedByBackground) {
                player.resume();
                LiveErrorReporter.report("MLive_Logan: Background pause resumePlayer");
            }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per service instance, before the first onStartCommand is delivered.
        ServiceForegroundHelper.startForeground(this);
    }

    @Override
    public void onDestroy() {
        LiveLog.debug("MLiveBackgroundService", "service销毁");
        LifecycleManager.observer.unregister(lifecycleListener);
        // Clearing the static player makes getPlayer return null after destruction, even if a
        // caller still holds the old instance.
        player = null;
        pausedByBackground = false;
        inForeground = false;
        serviceStarted = false;
        // Android throws IllegalArgumentException for a receiver that was never registered, as
        // when the service is destroyed before a start command was handled, so each unregister is
        // guarded separately.
        try {
            this.getBaseContext().unregisterReceiver(networkStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            this.getBaseContext().unregisterReceiver(anchorInfoReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            this.getBaseContext().unregisterReceiver(channelReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        LiveNotificationManager.getInstance().release();
        LiveErrorReporter.report("MLive_Logan: Background pause destroy");
        super.onDestroy();
    }

    /**
     * 匹配参数，进行相应的操作
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts the service, and nothing is set up in that
        // case.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        String action = intent.getStringExtra("MLiveBackgroundServiceAction");
        if ("startService".equals(action) && !serviceStarted) {
            // Starts true, so network changes cannot pause the player before the first background
            // event arrives.
            inForeground = true;
            serviceStarted = true;
            ServiceForegroundHelper.onServiceStart(this);
            LifecycleManager.observer.register(lifecycleListener);
            IntentFilter networkIflt = new IntentFilter();
            networkIflt.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerInternalReceiver(networkStateReceiver, networkIflt);
            IntentFilter anchorInfoIflt = new IntentFilter(anchorInfoAction);
            registerInternalReceiver(anchorInfoReceiver, anchorInfoIflt);

            LiveNotificationManager.getInstance().init(this);

            IntentFilter channelIflt = new IntentFilter();
            channelIflt.addAction(LiveNotificationManager.getInstance().getPlayPauseAction());
            channelIflt.addAction(LiveNotificationManager.getInstance().getCloseAction());
            channelIflt.addAction(LiveNotificationManager.getInstance().getContentAction());
            registerInternalReceiver(channelReceiver, channelIflt);

            LiveErrorReporter.report("MLive_Logan: Background pause start service");
        } else if ("cancelNotificationService".equals(action)) {
            LiveNotificationManager.getInstance().cancelNotification(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = this.getBaseContext();
        // On API 33 and above the not-exported flag limits delivery to broadcasts sent from within
        // the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static LivePlayer getPlayer() {
        return player;
    }

    public static void setJumpUrl(String url) {
        // The suffix is added as another query parameter: "a?b=1" becomes
        // "a?b=1&onNewIntentType=1".
        jumpUrl = url + "&onNewIntentType=1";
    }
}
