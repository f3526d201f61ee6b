package com.sankuai.meituan.mtlive.player.library;

/** Stand-in for the live SDK's player state listener (the live engine is not rebuilt here). */
public interface StateListener {
    void onStateChanged(int state);
}
