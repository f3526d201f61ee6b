/*
 * Gson holder pairing a topic name with an offset under keys t and os. @Keep protects it from code
 * shrinking; it is not a packet, and toString prints both values.
 */
package com.dianping.sdk.pike.packet;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class TopicNetworkStatusBean {

    @Expose
    @SerializedName("t")
    public String topicName;

    @Expose
    @SerializedName("os")
    public int offset;

    @Override
    public String toString() {
        return "TopicNetworkStatusBean{" +
                "topicName='" + topicName + '\'' +
                ", offset=" + offset +
                '}';
    }
}
