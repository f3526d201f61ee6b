/*
 * A parcelable request to the leader process. The action picks the handler, and the data carries a
 * string payload; both are written to a Parcel and rebuilt from it field by field.
 */
package com.meituan.android.common.statistics.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** A request to the leader process: what to do and its data. */
public class DataRequest implements Parcelable {
    public final String action;
    public final String data;

    public DataRequest(String action, String data) {
        this.action = action;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The action goes first and the data second, and createFromParcel reads them back in that
        // order, so the two methods must change together.
        dest.writeString(action);
        dest.writeString(data);
    }

    public static final Creator<DataRequest> CREATOR = new Creator<DataRequest>() {
        @Override
        public DataRequest createFromParcel(Parcel source) {
            return new DataRequest(source.readString(), source.readString());
        }

        @Override
        public DataRequest[] newArray(int size) {
            return new DataRequest[size];
        }
    };
}
