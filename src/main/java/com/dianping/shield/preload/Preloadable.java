package com.dianping.shield.preload;

/**
 * An object that a preload pool keeps for reuse: it is prepared before use, reset when handed
 * back, and destroyed when the pool drops it.
 */
public interface Preloadable {
    void onPreload();

    void onLoaded();

    void reset();

    void onDestroy();
}
