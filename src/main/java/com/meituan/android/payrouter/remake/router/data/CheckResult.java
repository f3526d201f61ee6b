/*
 * Parcelable outcome of a validation, either valid or invalid with an error code and message.
 * success() and fail() build the two forms, and check() lets checks be chained so that the first
 * failure is kept. The parcel holds valid as one byte, followed by the code and then the message.
 * The Parcel constructor reads them back in that same order, so the two methods must change
 * together.
 */
package com.meituan.android.payrouter.remake.router.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public final class CheckResult implements Parcelable {
    public static final Creator<CheckResult> CREATOR = new Creator<CheckResult>() {
        public final CheckResult createFromParcel(Parcel src) {
            return new CheckResult(src);
        }

        public final CheckResult[] newArray(int n) {
            return new CheckResult[n];
        }
    };
    private boolean valid;
    private String errorCode;
    private String errorMessage;

    /**
     * Error code and message stay null.
     */
    public static CheckResult success() {
        CheckResult result = new CheckResult();
        result.setValid(true);
        return result;
    }

    public static CheckResult fail(String code, String message) {
        CheckResult result = new CheckResult();
        result.setValid(false);
        result.setErrorCode(code);
        result.setErrorMessage(message);
        return result;
    }

    public void writeToParcel(Parcel dst, int flags) {
        dst.writeByte(this.valid ? (byte) 1 : 0);
        dst.writeString(this.errorCode);
        dst.writeString(this.errorMessage);
    }

    public CheckResult(Parcel src) {
        this.valid = src.readByte() != 0;
        this.errorCode = src.readString();
        this.errorMessage = src.readString();
    }

    public CheckResult() {
    }

    /**
     * Returns the argument only when this result is valid and the argument is a non-null failure;
     * otherwise it returns this. So success().check(fail("E1", m)) gives E1, and calling
     * .check(fail("E2", m)) on that still gives E1, because an invalid receiver is kept.
     */
    public CheckResult check(CheckResult result) {
        return isValid() && result != null && !result.isValid() ? result : this;
    }

    public int describeContents() {
        return 0;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
