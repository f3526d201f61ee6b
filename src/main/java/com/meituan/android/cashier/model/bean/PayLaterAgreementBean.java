package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * An agreement the pay-later guide links to: its name and page.
 */
@JsonBean
public class PayLaterAgreementBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String agreementName;
    private String agreementLink;

    public String getAgreementName() {
        return agreementName;
    }

    public String getAgreementLink() {
        return agreementLink;
    }
}
