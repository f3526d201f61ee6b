package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The bank card check page the server sends: its title, its confirm button's text (and the text
 * when automatic payments are switched on) and the card's pay limits.
 */
@JsonBean
public class VerifyBankInfoPage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pageTitle;
    private String buttonText;
    private String openWithholdSwitchButtonText;
    private boolean withholdSwitch;
    private BankLimit bankLimit;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getOpenWithholdSwitchButtonText() {
        return openWithholdSwitchButtonText;
    }

    public boolean isWithholdSwitch() {
        return withholdSwitch;
    }

    public BankLimit getBankLimit() {
        return bankLimit;
    }
}
