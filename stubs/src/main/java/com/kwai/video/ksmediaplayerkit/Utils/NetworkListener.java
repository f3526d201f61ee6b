package com.kwai.video.ksmediaplayerkit.Utils;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): told when a network connects.
 */
public interface NetworkListener {
    void onNetworkConnected();
}
