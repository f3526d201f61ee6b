/*
 * Adds two boxed longs for the log operator; a null argument fails with a NullPointerException on
 * unboxing.
 */
package com.meituan.android.common.sniffer;

import com.meituan.android.common.kitefly.Log;

public final class LongSumOperator implements Log.Operator<Long> {

    @Override
    public final Long add(Long x, Long y) {
        return x + y;
    }
}
