package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * An agreement a payment or discount asks the user to accept: its name, the text before it and
 * the page that shows it.
 */
@JsonBean
public class Agreement implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String agreementPrefix;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAgreementPrefix() {
        return agreementPrefix;
    }
}
