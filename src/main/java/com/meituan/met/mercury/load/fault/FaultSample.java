/*
 * Records one request outcome, stamped with elapsed realtime when it is created, so the window can
 * evict it by age.
 */
package com.meituan.met.mercury.load.fault;

import android.os.SystemClock;

/**
 * description: 请求记录结果
 */
public final class FaultSample {
    public boolean success; //true成功，false失败
    public long timestampMs;

    public FaultSample(boolean success) {
        this.success = success;
        this.timestampMs = SystemClock.elapsedRealtime();
    }
}
