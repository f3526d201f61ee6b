package com.meituan.retail.c.android.pandora;

/** One piece of the application's start-up, run by CreatorRegistry in priority order. */
public interface Creator {
    int getPriority();

    String getName();

    /** Sets the piece up; runs from the application's initMetrics. */
    void init();

    /** Runs from the application's onCreate. */
    void onApplicationCreate();
}
