package com.meituan.android.pay.model.bean.label;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class LabelAbTest implements Serializable {

    static {
        PaladinResources.record("babdcf3d6db7c617f88d9ede2f28b9e1");
    }

    private static final long serialVersionUID = 8924649993630704984L;

    /**
     * The JSON key is_use_combine fills this flag, which is false when absent.
     */
    @SerializedName("is_use_combine")
    private boolean isUseCombine;

    /**
     * The JSON key is_save_money_style fills this flag, which is false when absent.
     */
    @SerializedName("is_save_money_style")
    private boolean isSaveMoneyStyle;

    /**
     * The JSON key is_shift_multi_coupon fills this flag, which is false when absent.
     */
    @SerializedName("is_shift_multi_coupon")
    private boolean isShiftMultiCoupon;

    public boolean isShiftMultiCoupon() {
        return isShiftMultiCoupon;
    }

    public boolean isSaveMoneyStyle() {
        return isSaveMoneyStyle;
    }

    public boolean isUseCombine() {
        return isUseCombine;
    }

    /**
     * The setter name drops the is prefix to pair with isUseCombine.
     */
    public void setUseCombine(boolean useCombine) {
        isUseCombine = useCombine;
    }
}
