/*
 * getInstance returns one shared counter, built when the nested holder class is first loaded, and
 * setCount overwrites its AtomicLong atomically. The constructor is public, so separate counters
 * can still be created.
 */
package com.meituan.retail.common.MeituanToMallMonitor;

import java.util.concurrent.atomic.AtomicLong;

public final class MallMonitorCounter {
    public AtomicLong count;
    public static final class InstanceHolder {
        public static final MallMonitorCounter instance = new MallMonitorCounter();
    }
    public MallMonitorCounter() {
        count = new AtomicLong(0);
    }
    public static MallMonitorCounter getInstance() {
        return MallMonitorCounter.InstanceHolder.instance;
    }

    public final void setCount(long countNum) {
        count.set(countNum);
    }
}
