/*
 * Holds the shared timeout used when timing push token reports: 30 seconds, expressed in
 * milliseconds.
 */
package com.meituan.retail.android.init.push;

import java.util.concurrent.TimeUnit;

public interface PushTimeouts {
    long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);
}
