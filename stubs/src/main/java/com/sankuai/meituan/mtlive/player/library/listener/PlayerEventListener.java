package com.sankuai.meituan.mtlive.player.library.listener;

/** Stand-in for the live SDK's player event listener (the live engine is not rebuilt here). */
public interface PlayerEventListener {
    void onEvent(int event, android.os.Bundle params);
}
