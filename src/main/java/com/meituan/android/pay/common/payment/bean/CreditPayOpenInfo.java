package com.meituan.android.pay.common.payment.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * How credit pay is opened from a payment: the opening page and the data handed to it.
 */
@JsonBean
public class CreditPayOpenInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String data;

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }
}
