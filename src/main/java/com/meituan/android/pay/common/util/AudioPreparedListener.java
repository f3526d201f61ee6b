/*
 * Starts playback once the MediaPlayer finishes asynchronous preparation, then tells the owning
 * AudioPlayer's callback, if present, that audio is playing; it starts the MediaPlayer it is
 * handed rather than the player's field.
 */
package com.meituan.android.pay.common.util;

import android.media.MediaPlayer;

import com.alipay.sdk.m.j.b_2;

//音频准备完成监听器
public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    public final AudioPlayer player;

    public AudioPreparedListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        b_2.h0("PayAudioPlayer:准备完成，开始播放");
        mp.start();
        AudioPlayer.AudioPlayerCallback cb = player.callback;
        if (cb != null) {
            cb.onPlaying();
        }
    }
}
