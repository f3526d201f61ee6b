package com.sankuai.meituan.mtlive.player.library;

/** Stand-in for the live SDK's player error listener (the live engine is not rebuilt here). */
public interface ErrorListener {
    void onError(int code, String message);
}
