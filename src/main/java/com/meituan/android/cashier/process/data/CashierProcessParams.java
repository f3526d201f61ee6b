/*
 * Carries the request for a cashier process: which process to run, plus a free-form map of
 * business parameters. Callers use isLegal to check that a process is named before acting on it.
 */
package com.meituan.android.cashier.process.data;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

@Keep
public class CashierProcessParams implements Serializable {

    @SerializedName("process")
    private String process;

    /**
     * 业务参数，业务在自定义使用
     */
    @SerializedName("business_params")
    private Map<String, Object> businessParams;

    /**
     * Gives false for a null object or for a null or empty process; businessParams is not checked
     * and may be null.
     */
    public static boolean isLegal(CashierProcessParams params) {
        return params != null && !TextUtils.isEmpty(params.process);
    }

    public Map<String, Object> getBusinessParams() {
        return businessParams;
    }

    public String getProcess() {
        return process;
    }
}
