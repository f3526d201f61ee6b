package com.sankuai.meituan.mtlive.core;

/**
 * Stand-in for the live SDK's constants (the live engine is not rebuilt here).
 */
public final class MTLiveConstants {
    public static final int PLAYER_MODE_DEFAULT = 0;

    private MTLiveConstants() {
    }
}
