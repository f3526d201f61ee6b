package com.meituan.msi.api.time;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Device clock readings in milliseconds: time since boot, wall-clock time, and time asleep since boot.
 */
@MsiSupport
public class GetCurrentTimeResponse {
    public long deviceStartupTime;
    public long deviceTime;
    public long systemSleepTime;
}
