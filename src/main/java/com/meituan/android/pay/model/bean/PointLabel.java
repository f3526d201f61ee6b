/*
 * Serializable holder for a label's display text, a float reduction, an on/off flag and an
 * Agreement; each field has a plain getter and a setter that stores the value unchecked, so nulls
 * pass through.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class PointLabel implements Serializable {

    static {
        PaladinResources.record("f09ee5d8cb36ddb80138052d32671349");
    }

    private static final long serialVersionUID = 2702143982931000604L;

    private String content;
    /**
     * Kept as a float, so fractional amounts carry binary rounding; nothing here clamps or rounds
     * it.
     */
    private float reduce;
    private boolean pointUseSwitch;

    private Agreement agreement;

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
