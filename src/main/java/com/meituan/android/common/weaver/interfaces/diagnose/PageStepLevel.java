/*
 * Levels of page step recording, from online metrics to offline traces.
 */
package com.meituan.android.common.weaver.interfaces.diagnose;

public enum PageStepLevel {
    ONLINE_METRICS,
    ONLINE_TRACE,
    OFFLINE_TRACE
}
