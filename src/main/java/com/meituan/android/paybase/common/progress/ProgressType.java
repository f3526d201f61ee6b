package com.meituan.android.paybase.common.progress;

/**
 * How a pay page shows that it is waiting. The pages here use the plain spinner.
 */
public enum ProgressType {
    DEFAULT;

    public static ProgressType getDefault() {
        return DEFAULT;
    }
}
