/*
 * Loading states delivered to plugins through onLoadingStatusChanged.
 */
package com.meituan.android.neohybrid.neo;

public enum WebLoadingStatus {
    START,
    VISIBLE,
    VISIBLE_WITH_LOADING,
    FINISHED,
    END,
    END_TIMEOUT
}
