/*
 * Serializable record of one category's name, id, parent id and count; the constructor fills every
 * field with empty text or zero, so no field starts null.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class NearPoiData implements Serializable {
    /**
     * cateName :
     * cateId : 0
     * parentID : 0
     * count : 0
     */
    public String cateName;
    public Integer cateId;
    public Integer parentID;
    public Integer count;
    static {
        PaladinEntry.record("66988d3a8914f97900b02d380e399ca8");
    }
    public NearPoiData() {
        cateName = "";
        cateId = 0;
        parentID = 0;
        count = 0;
    }
}
