/*
 * One per-topic entry in TopicOffsetReply's list: a topic name, an int timestamp, a start offset
 * and an offset delta, read from keys t, ti, os and od.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * TopicOffsetReply的一个子结构。
 */
public final class TopicOffsetInfo {

    @Expose
    @SerializedName("t")
    public String topicName;

    @Expose
    @SerializedName("ti")
    public int timestamp;

    @Expose
    @SerializedName("os")
    public int offsetStart;

    @Expose
    @SerializedName("od")
    public int offsetDelta;
}
