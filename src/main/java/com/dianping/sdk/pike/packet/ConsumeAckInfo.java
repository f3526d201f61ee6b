package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * A consume ack kept for an inner login: the topic and its offset.
 */
public class ConsumeAckInfo {

    @Expose
    public String topicName;

    @Expose
    public int offset;

}
