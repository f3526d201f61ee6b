package com.meituan.android.cashier.model.bean;

import java.io.Serializable;

/**
 * The payment a retain window offers to pay with: its pay type and, for a bank choice, the bank.
 */
public class SubmitData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payType;
    private String bankType;
    private String payScene;
    private String paySceneParams;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getPayScene() {
        return payScene;
    }

    public String getPaySceneParams() {
        return paySceneParams;
    }
}
