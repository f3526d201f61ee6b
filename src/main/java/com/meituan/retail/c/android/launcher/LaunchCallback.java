package com.meituan.retail.c.android.launcher;

/** How the launcher goes on after its launch check. */
public interface LaunchCallback {

    /** The user leaves the app. */
    void onExit();

    /** Straight to the next page, without the post-launch init. */
    void onFallback();

    /** The launch may go on: post-launch init, then the next page. */
    void onContinue();
}
