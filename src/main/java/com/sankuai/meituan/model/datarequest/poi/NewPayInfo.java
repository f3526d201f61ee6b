/*
 * Serializable container for three nested style blocks, PayStyle, CouponStyle and GroupStyle, plus
 * a list of strings named order; the empty constructor leaves every field null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class NewPayInfo implements Serializable {
    /**
     * order : ["string"]
     * payStyle : {...}
     * couponStyle : {...}
     * groupStyle : {...}
     */
    public List<String> order;
    public PayStyle payStyle;
    public CouponStyle couponStyle;
    public GroupStyle groupStyle;
    static {
        PaladinEntry.record("34525a89b3d7df35cacdddf49bfd8140");
    }
    public NewPayInfo() {
    }
}
