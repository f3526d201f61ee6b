/*
 * Send packet for command 38 carrying a topic network state and a topic offset under keys tn and
 * to; it keeps SendBean's empty monitor command.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TopicNetworkQuery extends SendBean {

    @Expose
    @SerializedName("tn")
    public int topicNetworkState;

    @Expose
    @SerializedName("to")
    public int topicOffset;

    @Override
    public final int command() {
        return 38;
    }
}
