/*
 * Wraps a trace id together with both activity and fragment load parameters, plus a load type that
 * says which one applies. The type starts as error and is set as a side effect of calling
 * activity() or fragment(), so whichever accessor was called last decides how LoadDispatcher
 * routes the data. isValid rejects data on which neither accessor was called. The Parcel form
 * writes the type, the trace, then both payloads, in that order.
 */
package com.meituan.android.payrouter.remake.modules.load.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 加载数据
 */
@Keep
public class LoadData implements Parcelable {

    public static final int LOAD_TYPE_ERROR = 0;
    public static final int LOAD_TYPE_ACTIVITY = 1;
    public static final int LOAD_TYPE_FRAGMENT = 2;

    /**
     * Not final, unlike the other fields, because the activity() and fragment() accessors
     * overwrite it.
     */
    private int loadType = LOAD_TYPE_ERROR;

    private final String trace;
    private final ActivityLoadData activityLoadData;
    private final FragmentLoadData fragmentLoadData;

    public ActivityLoadData activity() {
        loadType = LOAD_TYPE_ACTIVITY;
        // A null payload can occur only after unparcelling; in that case a fresh, detached object
        // is returned, and changes to it are not kept in this LoadData.
        return activityLoadData == null ? new ActivityLoadData() : activityLoadData;
    }

    public FragmentLoadData fragment() {
        loadType = LOAD_TYPE_FRAGMENT;
        return fragmentLoadData == null ? new FragmentLoadData() : fragmentLoadData;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(loadType);
        parcel.writeString(trace);
        parcel.writeParcelable(activityLoadData, flags);
        parcel.writeParcelable(fragmentLoadData, flags);
    }

    public LoadData(String trace) {
        this.trace = trace;
        this.activityLoadData = new ActivityLoadData();
        this.fragmentLoadData = new FragmentLoadData();
    }

    public LoadData(Parcel parcel) {
        loadType = parcel.readInt();
        trace = parcel.readString();
        activityLoadData = parcel.readParcelable(ActivityLoadData.class.getClassLoader());
        fragmentLoadData = parcel.readParcelable(FragmentLoadData.class.getClassLoader());
    }

    public static boolean isValid(LoadData loadData) {
        return loadData != null && loadData.loadType() != LOAD_TYPE_ERROR;
    }

    public static final Creator<LoadData> CREATOR = new Creator<LoadData>() {
        @Override // android.os.Parcelable.Creator
        public final LoadData createFromParcel(Parcel parcel) {
            return new LoadData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final LoadData[] newArray(int size) {
            return new LoadData[size];
        }
    };

    public int loadType() {
        return loadType;
    }

    public String trace() {
        return trace;
    }
}
