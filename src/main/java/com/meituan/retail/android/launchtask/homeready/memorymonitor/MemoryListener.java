package com.meituan.retail.android.launchtask.homeready.memorymonitor;

/**
 * Gets each memory reading: the share of the Java heap in use (0 to 1) and whether the app was in
 * the foreground (1) or not (0).
 */
public interface MemoryListener {

    void onMemoryUsage(float usage, int foreground);
}
