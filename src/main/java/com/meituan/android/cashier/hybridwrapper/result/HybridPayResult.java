/*
 * Turns the hybrid cashier's result intent into a status of success, fail or cancel, with error
 * details, a downgrade action and an optional promotion. parse reads the pay_result JSON extra
 * into a PayResultBean. A null intent, an empty extra or a null bean leave the default status
 * cancel. When the bean's action is downgrade, only action and destCashierType are set and the
 * status stays cancel.
 */
package com.meituan.android.cashier.hybridwrapper.result;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.result.PayResultBean;

public final class HybridPayResult {

    public String status = "cancel";   // success - 支付成功 fail - 支付失败 cancel - 取消
    public String errorCode;
    public String errorMsg;
    public PayResultBean payResult;
    public String action;
    public String destCashierType;

    public HybridPayResult(Intent data) {
    }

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

    /**
     * Returns an empty string, not null, when no bean was parsed.
     */
    public String getDowngradeInfo() {
        return null != payResult ? payResult.getDowngradeInfo() : "";
    }

    public static HybridPayResult parse(Intent data) {
        HybridPayResult hybridPayResult = new HybridPayResult(data);
        if (data != null) {
            String payResultString = data.getStringExtra("pay_result");
            if (!TextUtils.isEmpty(payResultString)) {
                // 先解析，再判断action是否为降级
                hybridPayResult.payResult = GsonUtils2.getGson().fromJson(payResultString, PayResultBean.class);
                if (hybridPayResult.payResult != null) {
                    if (TextUtils.equals(hybridPayResult.payResult.getAction(), "downgrade")) {
                        hybridPayResult.action = "downgrade";
                        hybridPayResult.destCashierType = hybridPayResult.payResult.getDestCashierType();
                    } else {
                        String status = hybridPayResult.payResult.getStatus();
                        hybridPayResult.errorCode = hybridPayResult.payResult.getErrorCode();
                        hybridPayResult.errorMsg = hybridPayResult.payResult.getErrorMsg();
                        // Any status other than success or fail, including null, maps to cancel,
                        // so callers only need to match those two values. The error fields are
                        // copied whatever the status.
                        if (status == null) {
                            hybridPayResult.status = "cancel";
                        } else {
                            switch (status) {
                                case "success":
                                    hybridPayResult.status = "success";
                                    break;
                                case "fail":
                                    hybridPayResult.status = "fail";
                                    break;
                                default:
                                    hybridPayResult.status = "cancel";
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return hybridPayResult;
    }

    /**
     * The promotion is kept in the bean as JSON and parsed on each call. A parse exception is
     * passed to b_2.m0 with the tag PayResultHelper_promotion, and null is returned.
     */
    public Promotion getPromotion() {
        if (payResult == null) {
            return null;
        }
        try {
            return GsonUtils2.getGson()
                    .fromJson(payResult.getPromotion(), Promotion.class);
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("PayResultHelper_promotion",
                    e.getMessage());
        }
        return null;
    }
}
