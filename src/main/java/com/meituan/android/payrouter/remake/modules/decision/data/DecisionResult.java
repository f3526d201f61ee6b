/*
 * Extends DowngradeData with the outcome of a decision: a success flag, a fatal flag and a
 * message. The factories build three kinds of result: success carries product and adapter types,
 * fail carries only a message, and fatalError adds the fatal flag to a fail. DecisionManager uses
 * isValid to decide whether to record a trace entry and isSuccess to decide whether to adopt the
 * result. A fail result has no types, so it passes neither check.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.paybase.utils.GsonUtils2;

/**
 * 决策结果
 */
@Keep
public class DecisionResult extends DowngradeData {
    public static final Creator<DecisionResult> CREATOR = new Creator<DecisionResult>() {
        @Override
        public DecisionResult createFromParcel(Parcel source) {
            return new DecisionResult(source);
        }

        @Override
        public DecisionResult[] newArray(int size) {
            return new DecisionResult[size];
        }
    };
    //决策是否成功
    private boolean success;
    //决策是否致命结果
    private boolean fatalError;
    //决策结果信息
    private String message;

    public DecisionResult() {
    }

    public DecisionResult(DowngradeData downgradeData) {
        // Copies the product type, adapter type and extras reference but not the business flag,
        // and both outcome flags start false.
        super(downgradeData);
    }

    public static DecisionResult fail(String message) {
        DecisionResult decisionResult = new DecisionResult();
        decisionResult.setMessage(message);
        return decisionResult;
    }

    public static DecisionResult fatalError(String message) {
        DecisionResult r = fail(message);
        r.setFatalError(true);
        return r;
    }

    public static boolean isFatalError(DecisionResult result) {
        // A null result counts as fatal.
        return result == null || result.isFatalError();
    }

    public static boolean isSuccess(DecisionResult decisionResult) {
        // A result with the success flag but an empty product or adapter type does not count as a
        // success.
        return isValid(decisionResult) && decisionResult.isSuccess();
    }

    public static boolean isValid(DecisionResult decisionResult) {
        return decisionResult != null && !TextUtils.isEmpty(decisionResult.getDestProductType())
                && !TextUtils.isEmpty(decisionResult.getDestAdapterType());
    }

    public static DecisionResult success(String productType, String adapterType) {
        return success(productType, adapterType, null);
    }

    public static DecisionResult getWithDowngradeExtras(DecisionResult result, DowngradeData downgradeData) {
        // If either argument is null, the result is returned unchanged. Otherwise it takes the
        // request's extras and business flag, replacing its own extras, so a fallback found from
        // the list still carries what the caller sent.
        if (result != null && downgradeData != null) {
            result.setDowngradeExtras(downgradeData.getDowngradeExtras());
            result.setFromBusiness(downgradeData.isFromBusiness());
        }
        return result;
    }

    public static DecisionResult success(String destProductType, String destAdapterType, Bundle downgradeExtras) {
        DecisionResult decisionResult = new DecisionResult();
        decisionResult.setSuccess(true);
        decisionResult.setDestProductType(destProductType);
        decisionResult.setDestAdapterType(destAdapterType);
        decisionResult.setDowngradeExtras(downgradeExtras);
        return decisionResult;
    }

    public boolean isFatalError() {
        return this.fatalError;
    }

    /**
     * @return 是否决策成功
     */
    public boolean isSuccess() {
        return this.success;
    }

    /**
     * 当决策失败，错误的消息
     *
     * @return 该次决策的message
     */
    public String getMessage() {
        return this.message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setFatalError(boolean fatalError) {
        this.fatalError = fatalError;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, then the two flags as one byte each, then the message; the
        // Parcel constructor reads them back in that order.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fatalError ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
    }

    public DecisionResult(Parcel in) {
        super(in);
        this.success = in.readByte() != 0;
        this.fatalError = in.readByte() != 0;
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @NonNull
    public String toString() {
        return GsonUtils2.getGsonWithAdapter().toJson(this);
    }
}
