package com.meituan.android.paycommon.lib.result;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The result a hybrid cashier page hands back: its status, an error's code and message, a
 * downgrade's action, target cashier and info, and the promotion to show (JSON).
 */
@JsonBean
public class PayResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String errorCode;
    private String errorMsg;
    private String action;
    private String destCashierType;
    private String downgradeInfo;
    private String promotion;

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAction() {
        return action;
    }

    public String getDestCashierType() {
        return destCashierType;
    }

    public String getDowngradeInfo() {
        return downgradeInfo;
    }

    public String getPromotion() {
        return promotion;
    }
}
