/*
 * Declares the player view contract. Subclasses hold a DataSource, drive playback through the
 * abstract controls, report duration, position and video size, and notify the ControllerCallbacks
 * added to them. The three constructors only pass their arguments to FrameLayout, so the view can
 * be built from code or inflated from XML, with or without a default style.
 */
package com.meituan.android.mtplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that plays a {@link DataSource} and tells its {@link ControllerCallback}s how playback goes.
 */
public abstract class BasePlayerView extends FrameLayout {

    public BasePlayerView(Context context) {
        super(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is the default style attribute, passed to FrameLayout as it is.
     */
    public BasePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void addControllerCallback(ControllerCallback callback);

    public abstract void removeControllerCallback(ControllerCallback callback);

    public abstract void setDataSource(DataSource dataSource);

    public abstract DataSource getDataSource();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void start();

    public abstract void play();

    public abstract void replay();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int progress);

    public abstract void togglePlayPause();

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();
}
