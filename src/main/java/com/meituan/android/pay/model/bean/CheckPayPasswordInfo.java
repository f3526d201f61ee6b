/*
 * Read-only bean filled from the checkPayPasswordInfo object of a pay answer. Any of its three
 * texts is null when the server leaves it out.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Texts of the verify-password page that a pay answer asks for.
 */
@JsonBean
public class CheckPayPasswordInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pageTitle;
    private String pageTip;
    private String pageSubtip;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }

    /**
     * The subtip may be absent even when the title and tip are present.
     */
    public String getPageSubtip() {
        return pageSubtip;
    }
}
