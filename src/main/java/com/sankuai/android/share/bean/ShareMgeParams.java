/*
 * Carries the business's analytics map across a Parcel as one Serializable value, written and read
 * in a single step.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Extra analytics parameters a business attaches to its share data, carried with the bean.
 */
public class ShareMgeParams implements Parcelable {
    public HashMap<String, String> params;

    public ShareMgeParams() {
    }

    /**
     * readSerializable returns an untyped object, so this cast is unchecked; it holds because
     * writeToParcel writes this same HashMap field, and a null map reads back as null.
     */
    @SuppressWarnings("unchecked")
    protected ShareMgeParams(Parcel in) {
        params = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(params);
    }

    public static final Creator<ShareMgeParams> CREATOR = new Creator<ShareMgeParams>() {
        @Override
        public ShareMgeParams createFromParcel(Parcel source) {
            return new ShareMgeParams(source);
        }

        @Override
        public ShareMgeParams[] newArray(int size) {
            return new ShareMgeParams[size];
        }
    };
}
