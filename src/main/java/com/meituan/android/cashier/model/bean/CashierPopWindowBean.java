package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A pop window the cashier response asks for: its type (1 the pay-limit appeal dialog, 5 and 6
 * promotion scenes, ...), the scene it pops in (e.g. "interruptPay") and its content.
 */
@JsonBean
public class CashierPopWindowBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String popScene;
    private PopDetailInfo popDetailInfo;
    private PayLaterPopDetailInfoBean payLaterPopDetailInfoBean;

    public int getType() {
        return type;
    }

    public String getPopScene() {
        return popScene;
    }

    public PopDetailInfo getPopDetailInfo() {
        return popDetailInfo;
    }

    /** The pay-later sign guide shown in a pop window of type 2. */
    public PayLaterPopDetailInfoBean getPayLaterPopDetailInfoBean() {
        return payLaterPopDetailInfoBean;
    }
}
