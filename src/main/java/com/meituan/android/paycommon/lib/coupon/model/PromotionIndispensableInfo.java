/*
 * Holds promotion page values from JSON: a final money string, a page title and a window timeout.
 * It only stores and returns them, with toString for logging, so the timeout's unit and allowed
 * range are decided by the code that reads it.
 */
package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class PromotionIndispensableInfo implements Serializable {
    private static final long serialVersionUID = -57486216740411887L;

    private String finalMoney;
    private String pageTitle;
    /**
     * Being a primitive int, it reads as 0 when the JSON omits it, so callers cannot tell an
     * absent value from an explicit zero.
     */
    private int windowTimeout;

    static {
        PaladinResources.register("");
    }

    public int getWindowTimeout() {
        return windowTimeout;
    }

    public void setWindowTimeout(int windowTimeout) {
        this.windowTimeout = windowTimeout;
    }

    public String getFinalMoney() {
        return finalMoney;
    }

    public void setFinalMoney(String finalMoney) {
        this.finalMoney = finalMoney;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Override
    public String toString() {
        return "PromotionIndispensableInfo{" +
                "finalMoney='" + finalMoney + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", windowTimeout=" + windowTimeout +
                '}';
    }
}
