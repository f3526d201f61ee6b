package com.dianping.live.live.mrn;

/**
 * The live page's player as the background service drives it: pause and resume change its play
 * state, and a released player does neither.
 */
public class LivePlayer {
    private volatile boolean playing;
    private volatile boolean released;

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReleased() {
        return released;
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

    public void release() {
        playing = false;
        released = true;
    }
}
