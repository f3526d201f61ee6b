/*
 * Serializable bean with three string fields: a jump label, a jump URL and a bank type. It is
 * marked with JsonBean and offers plain getters and setters that store and return the values as
 * given, with no checks.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class BankMore implements Serializable{
    /**
     * Fixing this value keeps saved instances readable after fields are added or reordered.
     */
    private static final long serialVersionUID = -3369497189901067425L;

    static{
        PaladinEntry.record("7778d9f50279c94baf4fe6ef25f745ea");
    }

    private String jumpLabel;
    private String jumpUrl;
    private String bankType;

    public String getJumpLabel() {
        return jumpLabel;
    }

    public void setJumpLabel(String jumpLabel) {
        this.jumpLabel = jumpLabel;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }
}
