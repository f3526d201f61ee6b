/*
 * Plays one audio source at a time through a MediaPlayer it owns and rebuilds on every play call.
 * play sets the data source and three listeners, each holding this instance, then prepares
 * asynchronously. The prepared listener starts playback, and the completion and error listeners
 * call release and forward to the shared callback field. A failure during setup is reported
 * through the same callback's onError after release.
 */
package com.meituan.android.pay.common.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.alipay.sdk.m.j.b_2;

public final class AudioPlayer {

    public MediaPlayer mediaPlayer;
    public AudioPlayerCallback callback;

    public interface AudioPlayerCallback {

        void onPlaying();

        void onCompleted();

        void onError(String error);
    }

    // 释放MediaPlayer资源
    public void release() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                b_2.h0("PayAudioPlayer:释放MediaPlayer失败:" + e.getMessage());
            } finally {
                // Nulling in finally makes any later release a no-op, including the one play runs
                // first, even when stop, reset or release threw.
                mediaPlayer = null;
                // 保留callback引用，除非明确清除
            }
        }
    }

    // 播放音频资源
    public void play(String audioResPath) {
        b_2.h0("PayAudioPlayer:开始准备播放");
        try {
            release(); // 播放前释放之前的资源

            mediaPlayer = new MediaPlayer();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setDataSource(audioResPath);

            mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this));
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
            mediaPlayer.setOnErrorListener(new AudioErrorListener(this));
            // Returns at once, so onPlaying arrives only later, when
            // AudioPreparedListener.onPrepared runs.
            mediaPlayer.prepareAsync(); // 异步准备

        } catch (Exception e) {
            String errorMsg = "准备播放失败: " + e.getMessage();
            b_2.h0("PayAudioPlayer:" + errorMsg);
            release(); // 确保释放资源
            if (callback != null) {
                callback.onError(errorMsg);
            }
        }
    }

    public void setCallback(AudioPlayerCallback callback) {
        this.callback = callback;
    }
}
