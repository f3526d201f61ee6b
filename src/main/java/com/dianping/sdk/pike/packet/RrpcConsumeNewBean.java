/*
 * Gson data holder naming a biz id, a topic and a set of offsets under keys b, t and l. @Keep
 * protects it from code shrinking; it is not a packet itself, and toString prints all three
 * fields.
 */
package com.dianping.sdk.pike.packet;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

@Keep
public class RrpcConsumeNewBean {

    @Expose
    @SerializedName("l")
    public Set<Integer> offsetList;

    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("t")
    public String topicName;

    @Override
    public String toString() {
        return "RrpcConsumeNewBean{" +
                "offsetList=" + offsetList +
                ", bizId='" + bizId + '\'' +
                ", topicName='" + topicName + '\'' +
                '}';
    }
}
