package com.meituan.android.payaccount.balance.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The SMS step of a withdrawal: the page title and the tip shown above the code field.
 */
@JsonBean
public class WithdrawVerifySmsPageConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pageTitle;
    private String pageTip;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }
}
