/*
 * Three modes; isAllowed is false only when the first is LOAD and the second is ASYNC.
 */
package com.meituan.android.paybase.dialog;

public enum ProgressMode {
    LOAD,
    ASYNC,
    FORCE;

    public static boolean isAllowed(ProgressMode progressMode, ProgressMode progressMode2) {
        return progressMode != LOAD || progressMode2 != ASYNC;
    }
}
