package com.meituan.retail.app.android.launchtask.main.io.metrics;

/**
 * FfpTask only passes an instance along.
 */
public final class PageTransitionListener {

    public PageTransitionListener() {
    }
}
