/*
 * Parcelable holder for one optional string, downgradeFrom, which is its whole parcel:
 * writeToParcel writes it and the Parcel constructor reads it back, null included.
 */
package com.meituan.android.payrouter.remake.router.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class InvokeInfo implements Parcelable {
    public static final Creator<InvokeInfo> CREATOR = new Creator<InvokeInfo>() {
        public final InvokeInfo createFromParcel(Parcel src) {
            return new InvokeInfo(src);
        }

        public final InvokeInfo[] newArray(int n) {
            return new InvokeInfo[n];
        }
    };
    private String downgradeFrom;

    public InvokeInfo() {
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must change together.
     */
    public InvokeInfo(Parcel src) {
        this.downgradeFrom = src.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getDowngradeFrom() {
        return this.downgradeFrom;
    }

    public void setDowngradeFrom(String downgradeFrom) {
        this.downgradeFrom = downgradeFrom;
    }

    public void writeToParcel(Parcel dst, int flags) {
        dst.writeString(this.downgradeFrom);
    }
}
