package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The icon a discount label shows beside its text, and the page a tap on it opens.
 */
@JsonBean
public class LabelIcon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String icon;
    private String link;

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
