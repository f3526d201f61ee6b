package com.dianping.live.live.mrn;

import com.dianping.live.live.mrn.player.PlayerListener;
import com.sankuai.meituan.mtlive.player.library.view.PlayerView;

import java.util.Map;

/**
 * The live page's player as the background service and the square page drive it: pause and resume
 * change its play state, startPlay starts it in the view it is attached to and tells its listener
 * that it is ready, stop ends it; a released player does none of these.
 */
public class LivePlayer {
    private volatile boolean playing;
    private volatile boolean released;
    private volatile boolean started;
    private PlayerView playerView;
    private PlayerListener playerListener;

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isStarted() {
        return started;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void attachView(PlayerView view) {
        playerView = view;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void pause() {
        if (!released) {
            playing = false;
        }
    }

    public void resume() {
        if (!released) {
            playing = true;
        }
    }

    /** Readies a stopped player for startPlay. */
    public void prepare() {
        if (!released) {
            started = false;
        }
    }

    /** Starts the stream for the scene sceneParams names (biz, play scene, page type). */
    public void startPlay(Map<String, String> sceneParams) {
        if (released) {
            return;
        }
        started = true;
        playing = true;
        if (playerListener != null) {
            playerListener.onReady();
        }
    }

    public void stop() {
        started = false;
        playing = false;
    }

    public void release() {
        playing = false;
        started = false;
        released = true;
    }
}
