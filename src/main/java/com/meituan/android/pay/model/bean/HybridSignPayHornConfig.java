package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The Horn config "hybrid_sign_pay_config" of the hybrid sign-pay page.
 */
@JsonBean
public class HybridSignPayHornConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
