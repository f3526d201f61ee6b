/*
 * Runs audio recording as a foreground service so that it can continue while the app is in the
 * background. onCreate prepares a silent notification channel, a partial wake lock and the
 * foreground notification, and stops the service if the channel or notification cannot be made.
 * Intent actions sent to onStartCommand then start, pause, resume or stop recording through the
 * shared RecordManager singleton, and can replace the notification text. Stopping, destroying or
 * removing the task all run stopRecording, which ends recording, drops the notification and
 * releases the wake lock.
 */
package com.meituan.msi.api.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import com.meituan.msi.log.MsiLog;

public class RecordService extends Service {

    /**
     * Base limit of one hour in milliseconds; requested durations are clamped to between one and
     * three times this value.
     */
    private static long maxDuration = 60 * 60 * 1000L;
    private String notificationTitle = "后台录音中";

    private String notificationContent = "正在录制音频...";
    /**
     * Timeout for the wake lock acquired in startRecording; each start intent replaces it before
     * recording begins.
     */
    private long duration = maxDuration;
    /**
     * Created in onCreate only after the channel step succeeds, so it may stay null; every use
     * checks for null first.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Returns null instead of throwing so that onCreate and onStartCommand can each decide how to
     * react; the channel id matches the one ensured in createNotificationChannel.
     */
    private Notification buildNotification() {
        try {
            return new NotificationCompat.Builder(this, "msi_recording_api_channel")
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContent)
                    .setPriority(1)
                    .setSmallIcon(android.R.drawable.ic_btn_speak_now) // 使用系统麦克风图标
                    .build();
        } catch (Exception e) {
            MsiLog.error("Build notification failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns false only when the notification manager is missing or channel creation throws; an
     * existing channel with this id is reused untouched.
     */
    private boolean createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return false;
                }
                if (notificationManager.getNotificationChannel("msi_recording_api_channel") != null) {
                    return true;
                }
                NotificationChannel channel = new NotificationChannel(
                        "msi_recording_api_channel",
                        "录音通道",
                        NotificationManager.IMPORTANCE_HIGH
                );
                channel.setDescription("用于后台录音服务的通知");
                channel.setSound(null, null); // 静音
                channel.enableLights(false);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
                return true;
            } catch (Exception e) {
                MsiLog.error("Create channel failed: " + e.getMessage());
                return false;
            }
        }
        return true;  // Android 8.0以下不需要通道
    }

    private void initWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RecordService::WakeLock");
            }
        } catch (Exception e) {
            MsiLog.error("RecordService, Init WakeLock failed: " + e.getMessage());
        }
    }

    private void startRecording() {
        // Acquiring only when the lock is not already held avoids stacking holds on repeated
        // starts; a start while it is held keeps the earlier timeout rather than the new duration.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(duration);
        }

        RecordManager.getInstance().start();
    }

    private void stopRecording() {
        RecordManager.getInstance().stop();
        stopForeground(true);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is controlled only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            boolean channelCreated = createNotificationChannel();
            if (!channelCreated) {
                MsiLog.error("RecordService,Create notification channel failed");
                stopSelf();
                return;
            }
            initWakeLock();

            Notification notification = buildNotification();
            if (notification == null) {
                MsiLog.error("RecordService,Build notification failed");
                stopSelf();
                return;
            }
            // onStartCommand reuses the same id 10001, so a later startForeground call replaces
            // this notification instead of adding a second one.
            startForeground(10001, notification);
        } catch (Exception e) {
            MsiLog.error("Start foreground service failed: " + e.getMessage());
            stopSelf();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecording();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the sticky service; it is ignored.
        if (intent != null) {
            try {
                final String action = intent.getAction();
                if ("ACTION_START_RECORDING".equals(action)) {
                    final String startTitle = intent.getStringExtra("extra_title");
                    final String startContent = intent.getStringExtra("extra_content");
                    final long startDuration = intent.getLongExtra("extra_duration", maxDuration);
                    // Clamps the value to one to three hours: a 30-minute request becomes 60
                    // minutes, a missing extra stays at 60, and a 5-hour request becomes 3 hours.
                    duration = Math.min(Math.max(maxDuration, startDuration), 3 * maxDuration);
                    boolean isNeedUpdate = false;
                    // Only a non-empty, changed title or content triggers a rebuilt notification;
                    // otherwise the current text is kept.
                    if (!TextUtils.isEmpty(startTitle) && !TextUtils.equals(startTitle, notificationTitle)) {
                        notificationTitle = startTitle;
                        isNeedUpdate = true;
                    }
                    if (!TextUtils.isEmpty(startContent) && !TextUtils.equals(startContent, notificationContent)) {
                        notificationContent = startContent;
                        isNeedUpdate = true;
                    }
                    if (isNeedUpdate) {
                        Notification notification = buildNotification();
                        if (notification != null) {
                            startForeground(10001, notification);
                        } else {
                            MsiLog.error("RecordService,Build notification failed");
                        }
                    }
                    startRecording();
                } else if ("ACTION_STOP_RECORDING".equals(action)) {
                    stopRecording();
                    stopSelf();
                } else if ("ACTION_RESUME_RECORDING".equals(action)) {
                    resumeRecording();
                } else if ("ACTION_PAUSE_RECORDING".equals(action)) {
                    pauseRecording();
                } else if ("ACTION_STOP_NOTIFICATION".equals(action)) {
                    // Recording is not stopped here directly: stopSelf ends the unbound service,
                    // and its onDestroy then calls stopRecording.
                    stopForeground(true);
                    stopSelf();
                }
            } catch (Exception e) {
                MsiLog.error("RecordService,onStartCommand failed: " + e.getMessage());
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering the
        // null intent handled above.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents also ends recording and the service.
        super.onTaskRemoved(rootIntent);
        stopRecording();
        stopSelf();
    }


    private void pauseRecording() {
        RecordManager.getInstance().pauseRecording();
    }

    private void resumeRecording() {
        RecordManager.getInstance().resumeRecording();
    }
}
