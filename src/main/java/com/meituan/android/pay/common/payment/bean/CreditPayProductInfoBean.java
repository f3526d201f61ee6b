package com.meituan.android.pay.common.payment.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The credit pay product info the pay server sends with a finance service payment
 * ("credit_pay_product_info"); no field of it is read yet.
 */
@JsonBean
public class CreditPayProductInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
