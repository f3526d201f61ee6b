package com.meituan.android.cashier.oneclick.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * An agreement the one-click pay guide dialog links to.
 */
@JsonBean
public class OneClickPayAgreement implements Serializable {
    private static final long serialVersionUID = 1L;
}
