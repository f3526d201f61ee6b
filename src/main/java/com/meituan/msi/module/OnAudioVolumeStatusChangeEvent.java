/*
 * Reports media volume changes as onAudioVolumeStatusChange events, with the level as a
 * percentage. All instances share one receiver through a static field. The first init creates it
 * and registers it with that call's context for the system volume-change broadcast. Each init adds
 * its dispatcher to the receiver's listener list, and destroy removes it again. The receiver
 * ignores every stream but music, reads the volumes on a background thread, and sends the same
 * event to every listed dispatcher.
 */
package com.meituan.msi.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.meituan.msi.api.audio.AudioVolumeStatusChangeEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.ThreadUtils2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 调节系统音量时触发回调
 */
public class OnAudioVolumeStatusChangeEvent implements ApiModule {
    public EventDispatcher dispatcher;
    /**
     * Created only on the first init; later init calls reuse it and its registration.
     */
    public static VolumeChangeReceiver volumeReceiver;

    @Override
    public final void init(Context context, EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeChangeReceiver(context);
            IntentFilter mVolumeFilter = new IntentFilter();
            mVolumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(volumeReceiver, mVolumeFilter);
        }
        volumeReceiver.listeners.add(dispatcher);
    }

    public static final class VolumeChangeReceiver extends BroadcastReceiver {
        /**
         * Copy-on-write, so the background loop can iterate while init and destroy add or remove
         * dispatchers without locking.
         */
        public final CopyOnWriteArrayList<EventDispatcher> listeners = new CopyOnWriteArrayList<>();
        public final AudioManager audioManager;

        public VolumeChangeReceiver(Context context) {
            audioManager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE
            );
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null || !"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                return;
            }
            try {
                // A missing extra yields -1, which never equals STREAM_MUSIC, so such intents are
                // dropped; an exception while reading the extras drops the intent as well.
                int volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (volumeType != AudioManager.STREAM_MUSIC) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            ThreadUtils2.runInBackground(new Runnable() {
                @Override
                public void run() {
                    int maxVolume;
                    int minVolume;
                    int currentVolume;
                    try {
                        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // getStreamMinVolume exists only from API 28 (P), so older devices take
                        // the minimum as 0.
                        minVolume = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                                ? audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
                                : 0;
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    } catch (RuntimeException e) {
                        MsiLogger.d("getStreamVolume error: " + e.getMessage());
                        return;
                    }
                    int normalizedRange = maxVolume - minVolume;
                    // A zero or negative span would give a meaningless percentage, so nothing is
                    // sent.
                    if (normalizedRange <= 0) {
                        MsiLogger.d("maxVolume - minVolume <= 0");
                        return;
                    }
                    // Scales into 0 to 100 and truncates toward zero. For example, min 0, max 15
                    // and current 7 give 7/15 = 0.4666, times 100 is 46.66, which is stored as 46.
                    int currentPercent = (int) (((float) (currentVolume - minVolume) / normalizedRange) * 100);
                    AudioVolumeStatusChangeEvent event = new AudioVolumeStatusChangeEvent();
                    event.currentVolume = currentPercent;
                    for (EventDispatcher dispatcher : listeners) {
                        dispatcher.dispatchEvent("onAudioVolumeStatusChange", event);
                    }
                }
            });

        }
    }

    @Override
    public final void destroy(Context context) {
        volumeReceiver.listeners.remove(dispatcher);
    }

    @Override
    public final void setMsiContext(MsiContext msiContext) {

    }
}
