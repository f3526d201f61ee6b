/*
 * Plain holder of a compute unit's kind, name and index; the no-argument constructor leaves type
 * and name null and index 0.
 */
package com.dianping.ELinkToLog.Compare.HornConfig;

import android.support.annotation.Keep;

@Keep
public class ToComputeUnit {

    public ComputeUnitType type;
    public String          name;
    public int             index;

    public ToComputeUnit(ComputeUnitType type, String name, int index) {
        this.type = type;
        this.name = name;
        this.index = index;
    }

    public ToComputeUnit() {}
}
