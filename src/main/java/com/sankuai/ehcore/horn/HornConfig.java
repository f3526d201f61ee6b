package com.sankuai.ehcore.horn;

/**
 * The container's remote-config settings: its Horn keys, and whether configs are logged and
 * fetched in debug mode (a debuggable app).
 */
public final class HornConfig {
    /** The container's switches (ConfigHornCallback, HornFlags). */
    public static final String CONFIG_KEY = "eh_config";
    /** The skeleton-screen config (SkeletonConfigCallback, HornUtils). */
    public static final String SKELETON_KEY = "eh_skeleton";

    public static volatile boolean debug;

    private HornConfig() {
    }
}
