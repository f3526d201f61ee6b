package com.meituan.android.hybridcashier.config.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The hybrid cashier's global switches (Horn key hybrid_cashier_configurations_global_alone_android).
 */
@JsonBean
public class HybridCashierGlobalConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
