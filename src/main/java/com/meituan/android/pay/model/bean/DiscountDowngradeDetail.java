package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One part of a combined payment after a discount was dropped: its name and what it now pays.
 */
@JsonBean
public class DiscountDowngradeDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String msg;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
