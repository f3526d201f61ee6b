/*
 * Precision levels stored as int codes 0, 1 and 2 in a public type field.
 */
package com.meituan.itc.android.mtnn;

public enum PrecisionType {
    PRECISION_NORMAL(0),
    PRECISION_HIGH(1),
    PRECISION_LOW(2);

    public int type;

    PrecisionType(int precision) {
        type = precision;
    }
}
