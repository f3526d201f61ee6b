/*
 * Boxes one result object, possibly null, for emission through onNext.
 */
package com.meituan.android.mtc.utils;

public final class ResultHolder {
    public Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
