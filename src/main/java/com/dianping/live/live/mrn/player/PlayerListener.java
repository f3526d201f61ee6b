package com.dianping.live.live.mrn.player;

/** Told when a live player's stream is ready and playing. */
public interface PlayerListener {
    void onReady();
}
