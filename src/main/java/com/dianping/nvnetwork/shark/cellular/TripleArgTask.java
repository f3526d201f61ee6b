/*
 * Holds three untyped arguments and, when run, casts them and passes them to
 * HornController.fetchWithFallback.
 */
package com.dianping.nvnetwork.shark.cellular;

import com.meituan.android.common.horn2.HornController;
import com.meituan.android.common.horn2.HornRequestBuilder;

/**
 * 三参统一任务：调用 HornController.fetchWithFallback
 */
public final class TripleArgTask implements Runnable {

    public final Object first, second, third;

    public TripleArgTask(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {

        // A wrong argument type shows up as ClassCastException on the executor thread, not where
        // the task is built.
        HornController.fetchWithFallback((HornController) first, (HornRequestBuilder) second, (String) third);
    }
}
