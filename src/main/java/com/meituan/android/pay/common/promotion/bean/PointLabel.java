/*
 * Serializable bean for a points offer, made up of display text, a deduction amount, a use switch
 * and an attached Agreement. With no @SerializedName, Gson's default naming matches JSON keys to
 * the field names as written.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 积分结构
 */
@JsonBean
public class PointLabel implements Serializable{

    /**
     * A fixed UID keeps Java deserialization from rejecting stored objects over class changes that
     * leave the fields compatible.
     */
    private static final long serialVersionUID = 2702143982931000604L;
    private String content;

    // 积分抵扣金额
    private float reduce;

    // 积分使用开关，true为使用
    private boolean pointUseSwitch;

    private Agreement agreement;

    static {
        PaladinEntry.record("f6ce25514be9d260848edfbf8625b62b");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getReduce() {
        return reduce;
    }

    public void setReduce(float reduce) {
        this.reduce = reduce;
    }

    /**
     * A missing key leaves the switch false and the reduce amount 0, so the points read as unused.
     */
    public boolean isPointUseSwitch() {
        return pointUseSwitch;
    }

    public void setPointUseSwitch(boolean pointUseSwitch) {
        this.pointUseSwitch = pointUseSwitch;
    }

    public Agreement getAgreement() {
        return agreement;
    }

    public void setAgreement(Agreement agreement) {
        this.agreement = agreement;
    }
}
