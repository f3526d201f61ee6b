package com.meituan.android.finthirdpayadapter.payer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.paybase.moduleinterface.payment.UPPayAPI;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.unionpay.UPPaySdk;

/**
 * UnionPay's phone pay (upsepay, service key "UPPayHandle"): what the UnionPay SDK answered about
 * the phone's SE pay (its name and type, or the error), and the start of a pay through it.
 */
public class UPPayHandle implements UPPayAPI {
    public static final String SE_TYPE_SYT = "02";
    public static final String SE_TYPE_TDM = "04";

    public enum UPStatus {
        UNKNOWN,
        SUCCESS,
        ERROR
    }

    public static String sePayName;
    public static String sePayType;
    public static String errorCode;
    public static UPStatus status = UPStatus.UNKNOWN;

    /** Told of the SDK's answer about the phone's SE pay. */
    public interface SePayListener {
    }

    /** Keeps the last answer for the cashier. */
    public static class SePayListenerImpl implements SePayListener {
        public void onSuccess(String name, String type, int resultCode) {
        }

        public void onError(String name, String type, String error, String message) {
        }
    }

    /** Asks the SDK about the phone's SE pay; the answer lands in the static state. */
    public static void query(Context context) {
        UPPaySdk.getSEPayInfo(context, new UPPayCallback(new SePayListenerImpl(), context));
    }

    public static String getErrorCode() {
        return errorCode;
    }

    public static String getSePayName() {
        return sePayName;
    }

    public static String getSePayType() {
        return sePayType;
    }

    public static void startPay(Activity activity, String payParams) {
        UPPaySdk.startPay(activity, payParams);
    }

    public final boolean ensureQueried() {
        if (status == UPStatus.UNKNOWN) {
            query(MTPayConfig.getProvider().getApplicationContext());
        }
        return status == UPStatus.SUCCESS;
    }

    @Override
    public boolean isUpsePaySyt() {
        return ensureQueried() && TextUtils.equals(SE_TYPE_SYT, sePayType);
    }

    @Override
    public boolean isUpsePayTdm() {
        return ensureQueried() && TextUtils.equals(SE_TYPE_TDM, sePayType);
    }

    @Override
    public boolean isUpsePayInstalled() {
        return ensureQueried();
    }
}
