/*
 * Serializable block holding a list of NewDealDataStyle deals, with a count, a fold threshold, an
 * icon URL and two text fields; CouponStyle and GroupStyle each nest one of these.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class NewDealInfoStyle implements Serializable {
    /**
     * stid :
     * count : 0
     * foldThreshold : 0
     * iconUrl :
     * mealcount :
     * data : [{...}]
     */
    public String stid;
    public Integer count;
    public Integer foldThreshold;
    public String iconUrl;
    /**
     * mealcount is text, not a number, so its default is an empty string rather than zero.
     */
    public String mealcount;
    /**
     * The only field the constructor leaves null.
     */
    public List<NewDealDataStyle> data;
    static {
        PaladinEntry.record("a19a6f184df1a31d323ef645a7d99c21");
    }
    public NewDealInfoStyle() {
        stid = "";
        count = 0;
        mealcount = "";
        foldThreshold = 0;
        iconUrl = "";
    }
}
