package com.sankuai.meituan.mtlive.player.library.listener;

/** Stand-in for the live SDK's player callback (the live engine is not rebuilt here). */
public interface PlayerCallback {
    void onPlayEvent(int event, android.os.Bundle params);
}
