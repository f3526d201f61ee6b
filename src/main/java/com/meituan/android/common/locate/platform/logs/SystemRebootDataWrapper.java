/*
 * Keeps two process-wide counters on one shared instance. Every increment and read locks that
 * instance, so counts from different threads are not lost.
 */
package com.meituan.android.common.locate.platform.logs;

/** Counts GPS locator reboots, started and done, for the locate SDK's reports. */
public class SystemRebootDataWrapper {
    private static final SystemRebootDataWrapper INSTANCE = new SystemRebootDataWrapper();
    private int started;
    private int done;

    public static SystemRebootDataWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized void startReboot() {
        started++;
    }

    public synchronized void rebootNum() {
        done++;
    }

    public synchronized int getStarted() {
        return started;
    }

    public synchronized int getDone() {
        return done;
    }
}
