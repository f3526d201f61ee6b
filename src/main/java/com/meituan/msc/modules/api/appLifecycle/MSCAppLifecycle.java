/*
 * Lists the app lifecycle events and makes each one parcelable by its constant name.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.os.Parcel;
import android.os.Parcelable;

/** The lifecycle events of a mini-program app that the host may observe. */
public enum MSCAppLifecycle implements Parcelable {
    LAUNCH,
    SHOW,
    HIDE,
    DESTROY;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written, and createFromParcel reads it back with valueOf, so an unknown
        // name read back throws IllegalArgumentException.
        dest.writeString(name());
    }

    public static final Parcelable.Creator<MSCAppLifecycle> CREATOR = new Parcelable.Creator<MSCAppLifecycle>() {
        @Override
        public MSCAppLifecycle createFromParcel(Parcel in) {
            return MSCAppLifecycle.valueOf(in.readString());
        }

        @Override
        public MSCAppLifecycle[] newArray(int size) {
            return new MSCAppLifecycle[size];
        }
    };
}
