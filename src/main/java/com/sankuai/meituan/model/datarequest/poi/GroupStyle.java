/*
 * Serializable holder pairing a display length and a business name with a nested NewDealInfoStyle;
 * the constructor sets the first two to zero and empty text.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class GroupStyle implements Serializable {
    /**
     * showLength : 0
     * businessName :
     * groupInfo : {...}
     */
    public Integer showLength;
    public String businessName;
    /**
     * The constructor leaves this null, so readers must check it before use.
     */
    public NewDealInfoStyle groupInfo;
    static {
        PaladinEntry.record("80ea1baa06541fb82c82435a346e23ad");
    }
    public GroupStyle() {
        showLength = 0;
        businessName = "";
    }
}
