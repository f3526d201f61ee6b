/*
 * Serializable holder pairing a display length and a business name with a nested NewDealInfoStyle;
 * the constructor sets the first two to zero and empty text.
 */
package com.sankuai.meituan.model.datarequest.poi;

import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class CouponStyle implements Serializable {
    /**
     * showLength : 0
     * businessName :
     * couponInfo : {...}
     */
    public Integer showLength;
    public String businessName;
    /**
     * The constructor leaves this null, so readers must check it before use.
     */
    public NewDealInfoStyle couponInfo;
    static {
        PaladinEntry.record("e21fc2a89c1d584d9905989e417164b0");
    }
    public CouponStyle() {
        showLength = 0;
        businessName = "";
    }
}
