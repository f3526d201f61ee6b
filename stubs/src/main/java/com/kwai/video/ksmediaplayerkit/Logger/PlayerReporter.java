package com.kwai.video.ksmediaplayerkit.Logger;

import android.util.Log;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): its event logger writes to the system log.
 */
public final class PlayerReporter {
    private static final PlayerReporter INSTANCE = new PlayerReporter();
    private final EventLogger logger = new EventLogger();

    public static PlayerReporter getInstance() {
        return INSTANCE;
    }

    public EventLogger getLogger() {
        return logger;
    }

    public static final class EventLogger {
        public void logCustomEvent(String key, String value, boolean realtime) {
            Log.i("KwaiPlayer", key + ": " + value);
        }
    }
}
