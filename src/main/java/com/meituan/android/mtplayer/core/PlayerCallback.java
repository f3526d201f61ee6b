package com.meituan.android.mtplayer.core;

/**
 * What a {@link VideoPlayer} tells the view that drives it.
 */
public interface PlayerCallback {
    void onPrepared();

    void onCompletion();

    void onSeekComplete();

    void onBufferingUpdate(int percent);

    void onVideoSizeChanged(int width, int height);

    boolean onError(int what, int extra);

    boolean onInfo(int what, int extra);
}
