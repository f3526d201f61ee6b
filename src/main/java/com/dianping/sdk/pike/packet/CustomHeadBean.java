package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.SerializedName;

/**
 * The custom header a Pike packet carries (as JSON): the business and topic it belongs to.
 */
public final class CustomHeadBean {
    @SerializedName("bizId")
    public final String bizId;
    @SerializedName("topicName")
    public final String topicName;

    public CustomHeadBean(String bizId, String topicName) {
        this.bizId = bizId;
        this.topicName = topicName;
    }
}
