package com.sankuai.meituan.model.datarequest.poi;

import com.sankuai.meituan.model.NoProguard;

import java.io.Serializable;

/** How the pay block of a deal page is shown, as CouponStyle and GroupStyle are for theirs. */
@NoProguard
public class PayStyle implements Serializable {
    public Integer showLength;
    public String businessName;
    public NewDealInfoStyle payInfo;

    public PayStyle() {
        showLength = 0;
        businessName = "";
    }
}
