/*
 * Gson-mapped comparison group with an id, a sample rate, an anchor position, further positions to
 * compute, and a precondition pairing a position with accepted values.
 */
package com.dianping.ELinkToLog.Compare.HornConfig;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ELinkCompareGroup {
    @Keep
    public class PreCondition {
        @Expose
        public String position;
        @Expose
        public List<String> value;
    }
    @Expose
    public String id;
    @Expose
    public double compareSample;
    @Expose
    public PositionInfo anchor;
    @Expose
    public List<PositionInfo> restComputeItems;
    @Expose
    public PreCondition preCondition;


    public ELinkCompareGroup() {
    }
}
