package com.meituan.android.mtplayer.core;

/**
 * What a player view tells its controls, on the main thread.
 */
public interface ControllerCallback {
    void onStart();

    void onPrepared();

    void onPlay();

    void onPlayingChanged(boolean playing);

    void onCompletion();

    void onProgress(int position, int duration);

    void onBufferingUpdate(int percent);

    void onVideoSizeChanged(int width, int height);

    boolean onError(int what, int extra);
}
