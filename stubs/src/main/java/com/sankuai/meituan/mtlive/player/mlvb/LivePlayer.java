package com.sankuai.meituan.mtlive.player.mlvb;

import android.content.Context;

import com.sankuai.meituan.mtlive.player.library.BasePlayer;

/**
 * Stand-in for the live SDK's Tencent-backed Live player (the player engine is not rebuilt
 * here): a BasePlayer that plays nothing.
 */
public class LivePlayer extends BasePlayer {
    public final int playerType;

    public LivePlayer(Context context, int playerType) {
        super(context);
        this.playerType = playerType;
    }
}
