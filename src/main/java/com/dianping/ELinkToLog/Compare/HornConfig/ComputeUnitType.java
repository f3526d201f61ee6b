/*
 * Lists the kinds of compute units, each with a fixed integer code from 1 to 6 that getValue
 * returns; the codes follow declaration order, so ordinal plus one equals the code.
 */
package com.dianping.ELinkToLog.Compare.HornConfig;

import android.support.annotation.Keep;

@Keep
public enum ComputeUnitType {

    ComputeUnitTypeAllObject(1),
    ComputeUnitTypeArray(2),
    ComputeUnitTypeArrayIndex(3),
    ComputeUnitTypeObjectKey(4),
    ComputeUnitTypeObjectValue(5),
    ComputeUnitTypeBaseObject(6);

    private int value;

    ComputeUnitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
