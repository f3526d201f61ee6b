package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The texts of a password page: its title, the tip under it and a second, smaller tip.
 */
@JsonBean
public class PasswordPageText implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pageTitle;
    private String pageTip;
    private String subPageTip;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }

    public void setPageTip(String pageTip) {
        this.pageTip = pageTip;
    }

    public String getSubPageTip() {
        return subPageTip;
    }

    public void setSubPageTip(String subPageTip) {
        this.subPageTip = subPageTip;
    }
}
