/*
 * Data holder for one floating layer. Besides the raw fields, it offers three checks: whether the
 * type is "discount", whether it is "guide", and whether any reward data is present.
 */
package com.meituan.android.pay.common.payment.bean;

import android.text.TextUtils;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * A floating layer shown over a payment: its type, two lines of text and, for a reward, its data.
 */
@JsonBean
public class FloatingLayer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String firstContent;
    private String secondContent;
    private Object rewardData;
    private int floatType;

    public String getType() {
        return type;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public String getSecondContent() {
        return secondContent;
    }

    public Object getRewardData() {
        return rewardData;
    }

    public int getFloatType() {
        return floatType;
    }

    /**
     * TextUtils.equals accepts null, so a null type gives false here instead of throwing. Any type
     * other than these exact two strings fails both type checks.
     */
    public boolean isDiscountType() {
        return TextUtils.equals("discount", type);
    }

    public boolean isGuideType() {
        return TextUtils.equals("guide", type);
    }

    public boolean hasRewardData() {
        return rewardData != null;
    }
}
