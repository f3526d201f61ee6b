/*
 * A parcelable answer from the leader process: a success flag and one string that holds the result
 * on success and the error message on failure. The two factories set the flag for the caller.
 */
package com.meituan.android.common.statistics.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** The leader process's answer: success with data, or an error message. */
public class DataResponse implements Parcelable {
    public final boolean success;
    public final String data;

    public DataResponse(boolean success, String data) {
        this.success = success;
        this.data = data;
    }

    public static DataResponse success(String data) {
        return new DataResponse(true, data);
    }

    public static DataResponse error(String message) {
        return new DataResponse(false, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as an int ahead of the string, 1 for success and 0 otherwise;
        // createFromParcel reads 1 back as true and then reads the string.
        dest.writeInt(success ? 1 : 0);
        dest.writeString(data);
    }

    public static final Creator<DataResponse> CREATOR = new Creator<DataResponse>() {
        @Override
        public DataResponse createFromParcel(Parcel source) {
            return new DataResponse(source.readInt() == 1, source.readString());
        }

        @Override
        public DataResponse[] newArray(int size) {
            return new DataResponse[size];
        }
    };
}
