package com.kwai.video.ksmediaplayerkit.config;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): the player's settings; the library load is tried three times.
 */
public final class PlayerConfig {
    private static final PlayerConfig INSTANCE = new PlayerConfig();

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }

    public int getMaxRetryCount() {
        return 3;
    }
}
