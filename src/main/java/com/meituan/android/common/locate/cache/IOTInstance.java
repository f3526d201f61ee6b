/*
 * Holds a process-wide flag, volatile so a write on one thread is visible to readers on others.
 */
package com.meituan.android.common.locate.cache;

public class IOTInstance {
    private static volatile boolean isIOTModel = false;

    public static boolean isIOTModel() {
        return isIOTModel;
    }

    public static void setIOTModel(boolean isIOTModel) {
        IOTInstance.isIOTModel = isIOTModel;
    }
}
