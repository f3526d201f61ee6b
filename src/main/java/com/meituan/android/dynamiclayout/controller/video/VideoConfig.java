/*
 * Holds settings for a video component: player control and listener hooks, status callbacks and
 * enter/exit animations. It also nests the callback interfaces that player code implements. Only
 * the player control and listener have setters; nothing in this class assigns the status callbacks
 * or animations, so their getters return whatever those fields hold, null unless set.
 */
package com.meituan.android.dynamiclayout.controller.video;

import android.view.animation.Animation;

import com.meituan.android.mtplayer.video.MediaPlayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoConfig {

    private PlayerControl playerControl;
    private PlayerListener playerListener;
    private ILivePlayStatusCallback livePlayStatusCallback;
    private IVideoStatusCallback videoStatusCallback;
    private Animation inAnimation;
    private Animation outAnimation;

    public ILivePlayStatusCallback getLivePlayStatusCallback() {
        return livePlayStatusCallback;
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    /**
     * Returns null unconditionally, so callers must cope with getting no MediaPlayer from this
     * config.
     */
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    public IVideoStatusCallback getVideoStatusCallback() {
        return videoStatusCallback;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    /**
     * Marked deprecated; it covers data source, volume, mute, playing state, position and duration
     * queries.
     */
    @Deprecated
    public interface PlayerControl {

        void setDataSource(String mUrl);

        void setVolume(float left);

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void setMuted(boolean mIsMute);

    }

    public interface PlayerListener {

        void onFullScreenChanged(boolean isFullScreenMode);

        void onPlayingChanged(boolean isPlaying);

    }

    public interface IVideoStatusCallback {

        /**
         * Reports the reporting VideoPlayer with its current and total time as ints.
         */
        void onProgressUpdate(VideoPlayer videoPlayer, int currentTime, int totalTime);

        void onPlayStateChanged(VideoPlayer videoPlayer, @IVideoStatusCallback.PlayState int playState);

        /**
         * Source-retained marker for play-state values; it declares no constants, so it constrains
         * nothing at compile time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface PlayState {
        }
    }

    public interface ILivePlayStatusCallback {

        @Retention(RetentionPolicy.SOURCE)
        @interface LiveState {
        }
    }

}
