/*
 * Models the discount part of a promotion as strings read from JSON: a flag, tip text, a value and
 * two money amounts. Amounts stay as strings, so no parsing or rounding happens here and callers
 * must convert them before doing arithmetic. isHaveDiscount derives a boolean from the flag
 * through CouponUtils.isEqual, and toString lists every field for logging.
 */
package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.coupon.utils.CouponUtils;

import java.io.Serializable;

@JsonBean
public class PromotionDiscount implements Serializable {

    private static final long serialVersionUID = -4800045535426410998L;

    private String haveDiscount;
    private String tips;
    private String value;
    /**
     * outMoney and originMoney are stored side by side; this class neither relates nor checks them
     * against each other.
     */
    private String outMoney;
    private String originMoney;

    static {
        PaladinResources.register("");
    }

    /**
     * The flag has no getter of its own; this comparison against a fixed literal is the only way
     * to read it.
     */
    public boolean isHaveDiscount() {
        return CouponUtils.isEqual(haveDiscount, "");
    }

    public void setHaveDiscount(String haveDiscount) {
        this.haveDiscount = haveDiscount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getOriginMoney() {
        return originMoney;
    }

    public void setOriginMoney(String originMoney) {
        this.originMoney = originMoney;
    }

    @Override
    public String toString() {
        return "PromotionDiscount{" +
                "haveDiscount=" + haveDiscount +
                ", tips='" + tips + '\'' +
                ", value='" + value + '\'' +
                ", outMoney='" + outMoney + '\'' +
                ", originMoney='" + originMoney + '\'' +
                '}';
    }
}
