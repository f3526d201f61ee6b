package com.meituan.msc.common.utils;

/**
 * A report source that knows which MSC screen called it; null when none did.
 */
public interface CalledByMSCActivity {
    String getCalledByMSCActivity();
}
