/*
 * Lets a view drive a player without knowing its implementation: set a surface and a source,
 * prepare asynchronously, control playback, and read duration, position and video size.
 */
package com.meituan.android.mtplayer.core;

import android.view.SurfaceHolder;

/**
 * A player that shows a {@link DataSource} on a surface.
 */
public interface VideoPlayer {
    void setDisplay(SurfaceHolder holder);

    void setDataSource(DataSource dataSource);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void seekTo(int position);

    void setVolume(float leftVolume, float rightVolume);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();
}
