package com.meituan.snare;

/**
 * Told of an uncaught crash of this process before it goes down: what was thrown, and whether the
 * app was in the background then.
 */
public interface CrashListener {
    void onCrash(String message, boolean background);
}
