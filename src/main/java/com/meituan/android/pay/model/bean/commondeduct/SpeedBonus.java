/*
 * Serializable bean whose Gson-mapped fields hold an Agreement, a not-supported tip, a display
 * name and an on/off state; it implements DeductSwitch, so callers can read the name and state
 * through that interface.
 */
package com.meituan.android.pay.model.bean.commondeduct;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.model.bean.Agreement;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class SpeedBonus implements DeductSwitch, Serializable {

    static {
        PaladinResources.record("535af3bf567a453f3ece454138ac511a");
    }

    @SerializedName("agreement")
    private Agreement agreement;
    @SerializedName("no_support_tips")
    private String noSupportTips;
    /**
     * The JSON key content fills this field, and getDeductName returns it for DeductSwitch.
     */
    @SerializedName("content")
    private String deductName;
    /**
     * Read from bonus_use_switch; stays false when that key is absent.
     */
    @SerializedName("bonus_use_switch")
    private boolean isSwitchOn;
    private static final long serialVersionUID = -5019322604923617161L;

    /**
     * Text codes for open and closed; the switch itself is held as a boolean, and this class does
     * not convert between the two forms.
     */
    public static final String SWITCH_OPEN = "1";
    public static final String SWITCH_CLOSE = "0";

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

    public String getNoSupportTips() {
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
