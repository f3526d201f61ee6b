/*
 * Groups the optional guides that go with a pay: one limit-adjust guide and three CommonGuide
 * offers, each read through its own getter.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.model.bean.CommonGuide;
import java.io.Serializable;

/**
 * Guides offered with a pay: change the password-free limit, turn on password-free pay, withhold
 * or fingerprint pay.
 */
@JsonBean
public class PayGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Any guide the data leaves out stays null, so a caller checks each getter's result before
     * showing it.
     */
    private AdjustCreditGuide adjustCreditGuide;
    private CommonGuide noPasswordGuide;
    private CommonGuide withholdGuide;
    private CommonGuide fingerprintPayGuide;

    public AdjustCreditGuide getAdjustCreditGuide() {
        return adjustCreditGuide;
    }

    public CommonGuide getNoPasswordGuide() {
        return noPasswordGuide;
    }

    public CommonGuide getWithholdGuide() {
        return withholdGuide;
    }

    public CommonGuide getFingerprintPayGuide() {
        return fingerprintPayGuide;
    }
}
