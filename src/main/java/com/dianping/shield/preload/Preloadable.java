package com.dianping.shield.preload;

/**
 * An object that a preload pool keeps for reuse: it is prepared before use, made ready, reset and
 * cleared when handed back, detached from its page, and destroyed when the pool drops it. Each step
 * does nothing unless the object needs it.
 */
public interface Preloadable {
    default void onPreload() {
        preload();
    }

    /** The older name of onPreload, which some objects override. */
    default void preload() {
    }

    default void onLoaded() {
    }

    default void onReady() {
    }

    default void reset() {
    }

    default void clearState() {
    }

    default void onDetached() {
    }

    default void onDestroy() {
    }
}
