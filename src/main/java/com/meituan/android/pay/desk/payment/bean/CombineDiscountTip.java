/*
 * Serializable bean for a combined-payment discount tip, holding the discount value, its rule text
 * and whether the tip is checked.
 */
package com.meituan.android.pay.desk.payment.bean;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class CombineDiscountTip implements Serializable{

    private static final long serialVersionUID = -5662587794588157991L;

    // 标记是否选中了折扣提示
    private boolean discountTipChecked;

    // 组合支付优惠提示
    private float discount;

    // 组合支付优惠规则
    private String discountRule;

    static {
        PaladinEntry.record("fe17e867f279bf5cd0666466351f3c7e");
    }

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
