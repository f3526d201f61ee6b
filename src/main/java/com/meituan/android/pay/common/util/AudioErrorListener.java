/*
 * Handles MediaPlayer errors for an AudioPlayer by building a message from the what and extra
 * codes, releasing the player, then passing that message to the player's callback if one is set.
 */
package com.meituan.android.pay.common.util;

import android.media.MediaPlayer;

import com.alipay.sdk.m.j.b_2;

// 播放错误监听器
public final class AudioErrorListener implements MediaPlayer.OnErrorListener {

    public final AudioPlayer player;


    public AudioErrorListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String errorMsg = "播放错误 [code:" + what + ", extra:" + extra + "]";
        b_2.h0("PayAudioPlayer:" + errorMsg);
        player.release();
        AudioPlayer.AudioPlayerCallback cb = player.callback;
        if (cb != null) {
            cb.onError(errorMsg);
        }
        return true; // 返回true表示错误已被处理
    }
}
