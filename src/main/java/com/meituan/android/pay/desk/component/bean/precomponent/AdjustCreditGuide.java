/*
 * Carries an offer to change a limit: whether an adjustment is needed, the tip shown, and the new
 * limit.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Offer to raise the password-free limit to creditNew.
 */
@JsonBean
public class AdjustCreditGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean needAdjust;
    private String guideTip;
    /**
     * A whole number as received; an absent value reads 0.
     */
    private int creditNew;

    public boolean isNeedAdjust() {
        return needAdjust;
    }

    public String getGuideTip() {
        return guideTip;
    }

    public int getCreditNew() {
        return creditNew;
    }
}
