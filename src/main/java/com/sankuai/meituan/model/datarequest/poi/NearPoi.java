/*
 * Serializable holder of a count, a distance and a list of NearPoiData entries; the constructor
 * zeroes both numbers but leaves the list null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class NearPoi implements Serializable {
    /**
     * count : 0
     * distance : 0
     * data : [{...}]
     */
    public Integer count;
    public Integer distance;
    /**
     * Nothing ties this list to count, so its size need not match.
     */
    public List<NearPoiData> data;
    static {
        PaladinEntry.record("f35fe68c7d3227ea35589148209b9c3b");
    }
    public NearPoi() {
        count = 0;
        distance = 0;
    }
}
