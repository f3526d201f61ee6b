package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A business's custom share channel setting in the share data: the id of the custom channel
 * config it selects and the parameters handed to it.
 */
public class CustomConfig implements Parcelable {
    private String id;
    private HashMap<String, String> params;

    public CustomConfig() {
    }

    @SuppressWarnings("unchecked")
    protected CustomConfig(Parcel in) {
        id = in.readString();
        params = (HashMap<String, String>) in.readSerializable();
    }

    public String getId() {
        return id;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(params);
    }

    public static final Creator<CustomConfig> CREATOR = new Creator<CustomConfig>() {
        @Override
        public CustomConfig createFromParcel(Parcel source) {
            return new CustomConfig(source);
        }

        @Override
        public CustomConfig[] newArray(int size) {
            return new CustomConfig[size];
        }
    };
}
