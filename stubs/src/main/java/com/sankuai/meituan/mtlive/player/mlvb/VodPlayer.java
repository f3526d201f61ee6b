package com.sankuai.meituan.mtlive.player.mlvb;

import android.content.Context;

import com.sankuai.meituan.mtlive.player.library.BasePlayer;

/**
 * Stand-in for the live SDK's Tencent-backed Vod player (the player engine is not rebuilt
 * here): a BasePlayer that plays nothing.
 */
public class VodPlayer extends BasePlayer {
    public final int playerType;

    public VodPlayer(Context context, int playerType) {
        super(context);
        this.playerType = playerType;
    }
}
