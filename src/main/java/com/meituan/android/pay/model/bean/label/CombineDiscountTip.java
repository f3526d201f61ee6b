/*
 * Serializable holder for a combined label's discount value, its rule text and whether the
 * discount tip is selected; the three fields are read and written through plain accessors without
 * validation.
 */
package com.meituan.android.pay.model.bean.label;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 标签组合 -- 打折信息
 */
@JsonBean
public class CombineDiscountTip implements Serializable {

    static {
        PaladinResources.record("9ed6fb689dc4c41b1348d437caa49bff");
    }

    private static final long serialVersionUID = -5662587794588157991L;

    /**
     * Stored as a raw float; this class applies no scale or bound to it.
     */
    private float discount; // 打折信息
    private String discountRule; // 折扣规则
    /**
     * Defaults to false, so the tip counts as unselected until it is set or parsed as true.
     */
    private boolean discountTipChecked; // 是否选择打折提示

    public boolean isDiscountTipChecked() {
        return discountTipChecked;
    }

    public void setDiscountTipChecked(boolean discountTipChecked) {
        this.discountTipChecked = discountTipChecked;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getDiscountRule() {
        return discountRule;
    }

    public void setDiscountRule(String discountRule) {
        this.discountRule = discountRule;
    }

}
