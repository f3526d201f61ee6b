/*
 * Forwards a player's ready signal to the activity twice, at once and 1000 ms later through the
 * activity's handler, so a player that starts late is still checked.
 */
package com.dianping.live.live.mrn.square;

import com.dianping.live.live.mrn.LivePlayer;
import com.dianping.live.live.mrn.player.PlayerListener;

class PlayerReadyCallback implements PlayerListener {
    final MLiveSquareActivity activity;
    final LivePlayer player;

    PlayerReadyCallback(MLiveSquareActivity activity, LivePlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onReady() {
        activity.onPlayerPrepared(player);
        // 1秒后再检查一次
        activity.handler.postDelayed(() -> activity.onPlayerPrepared(player), 1000);
    }
}
