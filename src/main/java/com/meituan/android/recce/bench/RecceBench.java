package com.meituan.android.recce.bench;

import com.meituan.android.recce.utils.ExceptionUtils;

/** The render benchmark's marks: the end of a page's first render goes to the log with its time. */
public final class RecceBench {
    private RecceBench() {
    }

    public static void endRender() {
        ExceptionUtils.log("RecceBench", "endRender " + System.currentTimeMillis());
    }
}
