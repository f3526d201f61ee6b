package com.kwai.video.ksmediaplayerkit.config;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): the player's log setup, which needs no set-up here.
 */
public final class LogConfig {
    private LogConfig() {
    }

    public static void init() {
    }
}
