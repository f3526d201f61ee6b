/*
 * Holds the outcome of a cashier payment (status, trade number, unique id) and broadcasts it
 * inside the app process. Callers start from a static factory, which returns a ResultBuilder with
 * the status already set, then add tradeNo and uniqueId and call build(). publish() turns the
 * result into JSON with GsonUtils2 and sends it as a local broadcast under the extra
 * "cashier_result". CashierResultBroadcastReceiver decodes that broadcast and hands the result on.
 */
package com.meituan.android.cashier.launcher;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paycommon.lib.config.MTPayConfig;

import java.io.Serializable;

@JsonBean
public class CashierResult implements Serializable {

    /**
     * These strings are the status values written into the JSON by publish, and receivers compare
     * against them.
     */
    public static final String KEY_RESULT_STATUS_ALREADY_PAYED = "alreadyPayed";
    public static final String KEY_RESULT_STATUS_CANCEL = "cancel";
    public static final String KEY_RESULT_STATUS_FAIL = "fail";
    public static final String KEY_RESULT_STATUS_SUCCESS = "success";
    public static final String KEY_RESULT_STATUS_UNKNOWN = "unknown";

    private String status;

    private String tradeNo;

    private String uniqueId;

    public static ResultBuilder newAlreadyPayedResult() {
        ResultBuilder builder = new ResultBuilder();
        builder.status = KEY_RESULT_STATUS_ALREADY_PAYED;
        return builder;
    }

    public static ResultBuilder newCancelResult() {
        ResultBuilder builder = new ResultBuilder();
        builder.status = KEY_RESULT_STATUS_CANCEL;
        return builder;
    }

    public static ResultBuilder newFailResult() {
        ResultBuilder builder = new ResultBuilder();
        builder.status = KEY_RESULT_STATUS_FAIL;
        return builder;
    }

    /**
     * Any status string is accepted unchecked, including null or values outside the constants
     * above.
     */
    public static ResultBuilder newResult(String status) {
        ResultBuilder builder = new ResultBuilder();
        builder.status = status;
        return builder;
    }

    public static ResultBuilder newSuccessResult() {
        ResultBuilder builder = new ResultBuilder();
        builder.status = KEY_RESULT_STATUS_SUCCESS;
        return builder;
    }

    public static ResultBuilder newUnknownResult() {
        ResultBuilder builder = new ResultBuilder();
        builder.status = KEY_RESULT_STATUS_UNKNOWN;
        return builder;
    }

    /**
     * The action string and the extra key must match those read in CashierResultBroadcastReceiver,
     * or the result is silently never delivered. LocalBroadcastManager only reaches receivers
     * registered in this process, using the application context from MTPayConfig's provider.
     */
    public void publish() {
        Intent intent = new Intent("com.meituan.android.cashier.ACTION_CASHIER_RESULT");
        intent.putExtra("cashier_result", GsonUtils2.getGsonWithAdapter().toJson(this));
        LocalBroadcastManager.getInstance(MTPayConfig.getProvider().getApplicationContext()).sendBroadcast(intent);
    }

    public String getStatus() {
        return status;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The fields are public, so callers can overwrite status directly. Unset fields stay null in
     * the built result.
     */
    public static final class ResultBuilder {
        public String status;
        public String tradeNo;
        public String uniqueId;

        /**
         * Each call copies the builder's current values into a new CashierResult, so one builder
         * can yield several independent results.
         */
        public final CashierResult build() {
            CashierResult result = new CashierResult();
            result.setStatus(status);
            result.setTradeNo(tradeNo);
            result.setUniqueId(uniqueId);
            return result;
        }

        public final ResultBuilder tradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
            return this;
        }

        /**
         * CashierResultDispatcher looks up the callback by this id, so a result built without it
         * is looked up under a null key.
         */
        public final ResultBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }
    }
}
