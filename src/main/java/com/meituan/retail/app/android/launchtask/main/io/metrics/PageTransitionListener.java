package com.meituan.retail.app.android.launchtask.main.io.metrics;

/**
 * Adds nothing to its superclass, and FfpTask only passes an instance along.
 */
public final class PageTransitionListener extends androidx.transition.h {

    public PageTransitionListener() {
    }
}
