/*
 * Carries one remind target of a group message, a member's uid and display name, and flattens it
 * into a Parcel and back so it can travel inside an Intent or Bundle.
 */
package com.sankuai.xm.imui.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A member picked to be reminded in a group message: the uid (-1: everyone) and the name shown. */
public class AtInfo implements Parcelable {
    private final long uid;
    private final String name;

    public AtInfo(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, uid then name, must match the read order in createFromParcel, or the
        // fields come back misread.
        dest.writeLong(uid);
        dest.writeString(name);
    }

    public static final Creator<AtInfo> CREATOR = new Creator<AtInfo>() {
        @Override
        public AtInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the long is read before the string,
            // matching writeToParcel.
            return new AtInfo(source.readLong(), source.readString());
        }

        @Override
        public AtInfo[] newArray(int size) {
            return new AtInfo[size];
        }
    };
}
