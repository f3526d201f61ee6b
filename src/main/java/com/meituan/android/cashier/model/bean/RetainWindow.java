package com.meituan.android.cashier.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The window that asks a user leaving the cashier to stay: its texts and buttons, and its retain
 * type ("default", or an offer to pay by "alipay", "cardpay" or "bankselectpay" with the payment in
 * submitData), as the pay server sends it (Gson-mapped).
 */
public class RetainWindow implements Serializable {
    private static final long serialVersionUID = 1L;

    static final String TYPE_DEFAULT = "default";
    static final String TYPE_ALIPAY = "alipay";
    static final String TYPE_CARDPAY = "cardpay";
    static final String TYPE_BANKSELECTPAY = "bankselectpay";

    private String title;
    private String detail;
    private String leftButton;
    private String rightButton;
    private String retainType;
    private SubmitData submitData;
    private boolean newRetainWindow;

    /** A window can be shown when it has a title and both buttons. */
    public static boolean isValid(RetainWindow window) {
        return window != null && !TextUtils.isEmpty(window.title)
                && !TextUtils.isEmpty(window.leftButton) && !TextUtils.isEmpty(window.rightButton);
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public SubmitData getSubmitData() {
        return submitData;
    }

    /** The retain type as the statistics name it. */
    public String getStaticsRetainType() {
        return retainType;
    }

    public boolean isDefaultRetainType() {
        return TextUtils.equals(TYPE_DEFAULT, retainType);
    }

    public boolean isAlipayRetainType() {
        return TextUtils.equals(TYPE_ALIPAY, retainType);
    }

    public boolean isCardpayRetainType() {
        return TextUtils.equals(TYPE_CARDPAY, retainType);
    }

    public boolean isBankselectpayRetainType() {
        return TextUtils.equals(TYPE_BANKSELECTPAY, retainType);
    }

    public boolean isNewRetainWindow() {
        return newRetainWindow;
    }

    public void setNewRetainWindow(boolean newRetainWindow) {
        this.newRetainWindow = newRetainWindow;
    }
}
