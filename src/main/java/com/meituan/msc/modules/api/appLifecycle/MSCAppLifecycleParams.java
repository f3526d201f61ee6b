/*
 * Parcelable wrapper around one optional string, carried between processes as the params field of
 * MSCAppLifecycleParcel.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Nullable;

public class MSCAppLifecycleParams implements Parcelable {

    @Nullable
    public String value;

    public MSCAppLifecycleParams() {
    }

    public MSCAppLifecycleParams(@Nullable String value) {
        this.value = value;
    }

    public MSCAppLifecycleParams(Parcel in) {
        // Reads back the single string that writeToParcel wrote; Parcel strings may be null, so a
        // null value survives the round trip.
        value = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    /**
     * Required by the Parcelable contract; readParcelable in MSCAppLifecycleParcel finds this
     * creator to rebuild the params.
     */
    public static final Creator<MSCAppLifecycleParams> CREATOR = new Creator<MSCAppLifecycleParams>() {
        @Override
        public final MSCAppLifecycleParams createFromParcel(Parcel in) {
            return new MSCAppLifecycleParams(in);
        }

        @Override
        public final MSCAppLifecycleParams[] newArray(int size) {
            return new MSCAppLifecycleParams[size];
        }
    };
}
