/*
 * Cached topic message with an offset, key name and raw content. Gson reads it through keys o, k
 * and c, and Parcelable lets it cross Android process or component boundaries. writeToParcel and
 * CREATOR must handle the fields in the same order, or reading shifts every value.
 */
package com.dianping.sdk.pike.packet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

@Keep
public class SyncCacheTopicMessage implements Parcelable {

    @Expose
    @SerializedName("o")
    public int offset; //消息偏移位置

    @Expose
    @SerializedName("k")
    public String keyName;
    @Expose
    @SerializedName("c")
    public byte[] content;  //消息内容


    @Override
    public String toString() {
        // Content prints as its byte values, for example [1, 2], and a null array prints as null.
        return "SyncCacheTopicMessage{" +
                "offset=" + offset +
                ", keyName='" + keyName + '\'' +
                ", content=" + Arrays.toString(content) +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is offset, key name, content; createFromParcel reads in exactly this order.
        dest.writeInt(offset);
        dest.writeString(keyName);
        dest.writeByteArray(content);
    }

    public static final Creator CREATOR = new Creator<SyncCacheTopicMessage>() {
        @Override
        public SyncCacheTopicMessage createFromParcel(Parcel source) {
            SyncCacheTopicMessage message = new SyncCacheTopicMessage();
            message.offset = source.readInt();
            message.keyName = source.readString();
            // createByteArray returns null when writeByteArray was given null, so a null content
            // survives the round trip.
            message.content = source.createByteArray();
            return message;
        }

        @Override
        public SyncCacheTopicMessage[] newArray(int size) {
            return new SyncCacheTopicMessage[size];
        }
    };

}
