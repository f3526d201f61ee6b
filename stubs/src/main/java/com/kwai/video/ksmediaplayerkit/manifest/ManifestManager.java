package com.kwai.video.ksmediaplayerkit.manifest;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): the cache of stream manifests, emptied when the network changes.
 */
public final class ManifestManager {
    private static final ManifestManager INSTANCE = new ManifestManager();
    private final java.util.Map<String, String> manifests = new java.util.concurrent.ConcurrentHashMap<>();

    public static ManifestManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        manifests.clear();
    }
}
