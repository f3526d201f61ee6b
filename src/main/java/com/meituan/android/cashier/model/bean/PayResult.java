package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import java.io.Serializable;

/**
 * Answer of a direct pay: the pay type to go on with, the url (or data) it opens, an overload
 * notice and the promotion to show after the pay.
 */
@JsonBean
public class PayResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payType;
    private String url;
    private OverLoadInfo overLoadInfo;
    private Promotion promotion;

    public String getPayType() {
        return payType;
    }

    public String getUrl() {
        return url;
    }

    public OverLoadInfo getOverLoadInfo() {
        return overLoadInfo;
    }

    public Promotion getPromotion() {
        return promotion;
    }
}
