/*
 * Outcome of a load: a string code, a message and optional downgrade data, parcelled in that
 * order. Code 200 means success. The builders produce either a success with a message or the fixed
 * error code 500 with the message load error, and both leave downgrade data null. The static
 * helpers accept a null result: isSuccess treats it as a failure, and prepareDowngrade turns any
 * failure into wrapped downgrade data.
 */
package com.meituan.android.payrouter.remake.modules.load.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;

/**
 * 加载结果
 */
@Keep
public class LoadResult implements Parcelable {
    public static final String CODE_SUCCESS = "200";
    private String code;
    private String message;
    private DowngradeData downgradeData;

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
        parcel.writeString(message);
        parcel.writeParcelable(downgradeData, flags);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }


    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public LoadResult() {
    }

    public LoadResult(Parcel parcel) {
        this.code = parcel.readString();
        this.message = parcel.readString();
        this.downgradeData = parcel.readParcelable(DowngradeData.class.getClassLoader());
    }

    /**
     * Null-accepting form of isSuccess(); a null result counts as a failure.
     */
    public static boolean isSuccess(LoadResult loadResult) {
        return loadResult != null && CODE_SUCCESS.equals(loadResult.getCode());
    }

    public static DowngradeData prepareDowngrade(LoadResult loadResult) {
        // A success yields null; a null result gets an empty DowngradeData, and a failed result
        // passes its own downgrade data, possibly null, to the wrapper.
        if (!isSuccess(loadResult)) {
            DowngradeData downgradeData;
            if (loadResult == null) {
                downgradeData = new DowngradeData();
            } else {
                downgradeData = loadResult.getDowngradeData();
            }
            return DowngradeData.wrapDowngradeDataFromBusiness(downgradeData);
        }
        return null;
    }

    public static final Creator<LoadResult> CREATOR = new Creator<LoadResult>() {
        @Override // android.os.Parcelable.Creator
        public final LoadResult createFromParcel(Parcel parcel) {
            return new LoadResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final LoadResult[] newArray(int size) {
            return new LoadResult[size];
        }
    };

    public static LoadResultBuilder newBuilder() {
        return new LoadResultBuilder();
    }

    /**
     * Maps to 0 for success, 1 for failure without downgrade data and 2 for failure with it; for
     * example, code 500 with null downgradeData gives 1.
     */
    public int getConvertedCode() {
        int retCode;
        if (isSuccess()) {
            retCode = 0;
        } else if (downgradeData == null) {
            retCode = 1;
        } else {
            retCode = 2;
        }
        return retCode;
    }

    public String getCode() {
        return code;
    }

    public DowngradeData getDowngradeData() {
        return downgradeData;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns a builder already set to code 200; the caller still has to call build().
     */
    public static LoadResultBuilder success(String message) {
        LoadResultBuilder loadResultBuilder = new LoadResultBuilder();
        loadResultBuilder.code = CODE_SUCCESS;
        loadResultBuilder.message = message;
        return loadResultBuilder;
    }

    public static final class LoadResultBuilder {
        public String code;
        public String message;

        public final LoadResult build() {
            LoadResult loadResult = new LoadResult();
            loadResult.code = this.code;
            loadResult.message = this.message;
            // Builders never set downgrade data, so a built result always reports a converted code
            // of 0 or 1.
            loadResult.downgradeData = null;
            return loadResult;
        }

        public final LoadResultBuilder withErrorCode() {
            this.code = "500";
            return this;
        }

        public final LoadResultBuilder withErrorMessage() {
            this.message = "load error";
            return this;
        }
    }
}
