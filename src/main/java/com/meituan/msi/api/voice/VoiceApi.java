/*
 * Keeps one MediaPlayer with its source URL and tears both down in a synchronized stop, which a
 * Runnable bound to a main-looper Handler also calls.
 */
package com.meituan.msi.api.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.meituan.msi.api.IMsiApi;

public class VoiceApi implements IMsiApi {
    MediaPlayer player;
    String sourceUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopPlayback();
        }
    };

    private synchronized void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
        }
        // Removes any queued post of stopRunnable so a pending stop does not run again after this
        // teardown.
        handler.removeCallbacks(stopRunnable);
        player = null;
        sourceUrl = null;
    }
}
