package com.meituan.android.payaccount.bankcardmanager.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One payment limit of a bank card: its name and what it allows.
 */
@JsonBean
public class QuotaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
