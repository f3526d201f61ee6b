/*
 * Bridges MediaPlayer's completion event back to its owning AudioPlayer, releasing that player's
 * MediaPlayer first and then telling its callback, if one is set, that playback finished.
 */
package com.meituan.android.pay.common.util;

import android.media.MediaPlayer;

import com.alipay.sdk.m.j.b_2;

//音频播放完成监听器
public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AudioPlayer player;

    public AudioCompletionListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.release();
        b_2.h0("PayAudioPlayer:播放完成");
        AudioPlayer.AudioPlayerCallback cb = player.callback;
        if (cb != null) {
            cb.onCompleted();
        }
    }
}
