/*
 * Serializable bean for a bonus deduction option that plugs into the DeductSwitch interface
 * through getDeductName and isSwitchOn. The JSON key "content" feeds deductName and
 * "bonus_use_switch" feeds isSwitchOn, so the Java names differ from the names on the wire.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.pay.common.payment.data.DeductSwitch;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class SpeedBonus implements DeductSwitch, Serializable {

    /**
     * String forms of the on and off states, kept separate from the boolean switch field that Gson
     * fills.
     */
    public static final String SWITCH_OPEN = "1";
    public static final String SWITCH_CLOSE = "0";

    private static final long serialVersionUID = -5019322604923617161L;

    /**协议*/
    @SerializedName("agreement")
    private Agreement agreement;
    /**小标题*/
    @SerializedName("content")
    private String deductName;
    /**不可用提示*/
    @SerializedName("no_support_tips")
    private String noSupportTips;

    /**
     * Read as a JSON boolean; when the key is absent the field stays false and the switch reads as
     * off.
     */
    @SerializedName("bonus_use_switch")
    private boolean isSwitchOn;

    static {
        PaladinEntry.record("7870de2a60217e2d127d15fc702e08b1");
    }

    public Agreement getAgreement() {
        return agreement;
    }

    public void setAgreement(Agreement agreement) {
        this.agreement = agreement;
    }

    @Override
    public String getDeductName() {
        return deductName;
    }

    public void setDeductName(String deductName) {
        this.deductName = deductName;
    }

    public String  getNoSupportTips() {
        return noSupportTips;
    }

    public void setNoSupportTips(String noSupportTips) {
        this.noSupportTips = noSupportTips;
    }

    @Override
    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
    }


}
