/*
 * Read-only bean reached through BankInfo.getCfcaPopupInfo, which returns null when the answer has
 * no certificate step. Each text here is likewise null when its key is missing.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Texts of the digital-certificate (CFCA) popup of a pay answer, and the certificate agreement link.
 */
@JsonBean
public class CfcaPopupInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pageTitle;
    private String pageTip;
    private String mainButton;
    private String minorButton;
    private String certAgreementUrl;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }

    public String getMainButton() {
        return mainButton;
    }

    public String getMinorButton() {
        return minorButton;
    }

    /**
     * Returned as a plain string; nothing here checks that it is a URL.
     */
    public String getCertAgreementUrl() {
        return certAgreementUrl;
    }
}
