package com.meituan.android.cashier.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The router's answer for an order: which cashier product opens it and how it was decided.
 */
@JsonBean
public class CashierRouterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productType;
    private String decisionType;
    private CashierProductInfo productInfo;
    private String merchantNo;
    private String clientRouterInfo;

    public String getProductType() {
        return productType;
    }

    public String getDecisionType() {
        return decisionType;
    }

    public CashierProductInfo getProductInfo() {
        return productInfo;
    }

    /** The merchant the pre-dispatcher named for the order. */
    public String getMerchantNo() {
        return merchantNo;
    }

    /** The client-side routing setups (JSON, "cashier_router" among them). */
    public String getClientRouterInfo() {
        return clientRouterInfo;
    }
}
