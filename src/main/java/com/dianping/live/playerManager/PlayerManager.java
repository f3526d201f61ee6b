package com.dianping.live.playerManager;

import com.dianping.live.live.mrn.LivePlayer;
import com.dianping.live.live.mrn.MLiveBackgroundService;

/** The live pages' players: a player whose page leaves the front goes to the background service's care. */
public final class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    /** The page showing live liveId with player came to the front (inFront) or left it. */
    public void updatePlayerState(LivePlayer player, String liveId, boolean inFront) {
        if (!inFront) {
            MLiveBackgroundService.setPlayer(player, false);
        }
    }
}
