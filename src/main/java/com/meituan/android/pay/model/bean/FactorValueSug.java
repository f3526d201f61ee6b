package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A value offered for a bank field (a phone number the user has used): the text shown and the
 * value sent when it is chosen.
 */
@JsonBean
public class FactorValueSug implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sugText;
    private String sugValue;

    public String getSugText() {
        return sugText;
    }

    public String getSugValue() {
        return sugValue;
    }
}
