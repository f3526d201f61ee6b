/*
 * Holds the outcome reported back after a cashier process ends, serialized with Gson under fixed
 * JSON keys and also Java-serializable. The three static factories are the intended way to build
 * one: each sets process_status to a fixed word and copies in the process name, and only a
 * successful result carries a promotion.
 */
package com.meituan.android.cashier.process.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;

import java.io.Serializable;

@Keep
public class CashierProcessCallbackParams implements Serializable {
    @SerializedName("process")
    private String process;

    @SerializedName("promotion")
    private Promotion promotion;

    /**
     * The factories only ever write "cancel", "fail" or "success" here, but the public setter
     * accepts any string, including null.
     */
    @SerializedName("process_status")
    private String processStatus;

    /**
     * Promotion is left null, so readers of a cancelled result must not expect one.
     */
    public static CashierProcessCallbackParams cancel(String process) {
        CashierProcessCallbackParams params = new CashierProcessCallbackParams();
        params.setProcessStatus("cancel");
        params.setProcess(process);
        return params;
    }

    /**
     * Like cancel, this leaves promotion null; the two differ only in the status word.
     */
    public static CashierProcessCallbackParams fail(String process) {
        CashierProcessCallbackParams params = new CashierProcessCallbackParams();
        params.setProcessStatus("fail");
        params.setProcess(process);
        return params;
    }

    /**
     * The promotion is stored as passed, so a null argument gives a success result with no
     * promotion.
     */
    public static CashierProcessCallbackParams success(String process, Promotion promotion) {
        CashierProcessCallbackParams params = new CashierProcessCallbackParams();
        params.setProcessStatus("success");
        params.setProcess(process);
        params.setPromotion(promotion);
        return params;
    }

    public String getProcess() {
        return process;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }
}
