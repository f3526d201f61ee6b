/*
 * Wraps one android MediaPlayer. The constructor routes every player listener to the
 * PlayerCallback, and each VideoPlayer method forwards to that same player. Callers follow
 * MediaPlayer's order: setDisplay and setDataSource, then prepareAsync, then start once onPrepared
 * arrives. stop also releases the player, so the object cannot be used after it.
 */
package com.meituan.android.mtplayer.core;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.meituan.android.mtplayer.utils.PlayerLogger;

/**
 * The system media player behind {@link VideoPlayer}; its events go to the {@link PlayerCallback}.
 */
public class DefaultVideoPlayer implements VideoPlayer {
    private static final String TAG = "DefaultVideoPlayer";
    /**
     * Created with the object and never replaced; after stop releases it, MediaPlayer throws
     * IllegalStateException on further calls.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final PlayerCallback callback;

    public DefaultVideoPlayer(final PlayerCallback callback) {
        this.callback = callback;
        mediaPlayer.setOnPreparedListener(mp -> callback.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> callback.onCompletion());
        mediaPlayer.setOnSeekCompleteListener(mp -> callback.onSeekComplete());
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> callback.onBufferingUpdate(percent));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> callback.onVideoSizeChanged(width, height));
        // The callback's return value is MediaPlayer's handled flag: returning false makes
        // MediaPlayer also call the completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> callback.onError(what, extra));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> callback.onInfo(what, extra));
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        // Setting the source can throw IOException, IllegalStateException and others; these are
        // only logged, so a failed source surfaces when prepareAsync reports an error.
        try {
            mediaPlayer.setDataSource(dataSource.getUrl());
            mediaPlayer.setLooping(dataSource.isLooping());
        } catch (Exception e) {
            PlayerLogger.error(TAG, "setDataSource failed", e);
        }
    }

    @Override
    public void prepareAsync() {
        // Errors during preparation arrive later through the error listener; this catch covers
        // only a player in the wrong state, which it reports as MEDIA_ERROR_UNKNOWN with extra 0.
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // No data source was taken.
            callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    /** The view drops the player after this: it is released too. */
    @Override
    public void stop() {
        // stop throws in states such as idle; the throw is only logged, and release still runs, so
        // the native player is freed either way.
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            PlayerLogger.log(TAG, "stop before prepared");
        }
        mediaPlayer.release();
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }
}
