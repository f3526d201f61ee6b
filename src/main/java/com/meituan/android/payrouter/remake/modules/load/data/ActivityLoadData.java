/*
 * Holds what an activity launch needs, namely the intent, a request code and extra query
 * parameters to append to the intent's URI, and carries them across a Parcel. writeToParcel and
 * the Parcel constructor must keep the same order: int, then Parcelable, then map.
 */
package com.meituan.android.payrouter.remake.modules.load.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面加载数据
 */
@Keep
public final class ActivityLoadData implements Parcelable {
    /**
     * Zero means not set; ActivityLoader then substitutes its own default code.
     */
    private int requestCode;
    private Intent intent;
    /**
     * Starts empty rather than null, so ActivityLoader appends nothing unless entries are added;
     * setQueryParams can replace it with any map.
     */
    private Map<String, String> queryParams = new HashMap<>();

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestCode);
        parcel.writeParcelable(intent, flags);
        parcel.writeMap(queryParams);
    }

    public ActivityLoadData() {
    }

    public ActivityLoadData(Parcel parcel) {
        requestCode = parcel.readInt();
        intent = parcel.readParcelable(Intent.class.getClassLoader());
        // The raw HashMap from readHashMap is assigned unchecked, so entries come back as whatever
        // writeMap stored.
        queryParams = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<ActivityLoadData> CREATOR = new Creator<ActivityLoadData>() {
        @Override // android.os.Parcelable.Creator
        public final ActivityLoadData createFromParcel(Parcel parcel) {
            return new ActivityLoadData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final ActivityLoadData[] newArray(int size) {
            return new ActivityLoadData[size];
        }
    };

    public Intent getIntent() {
        return intent;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
