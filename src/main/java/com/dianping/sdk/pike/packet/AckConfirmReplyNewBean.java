package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * The server's confirmation of a consume ack (offset) of a sync topic.
 */
public class AckConfirmReplyNewBean extends ReplyBean {

    @Expose
    public String bizId;

    @Expose
    public String topicName;

    @Expose
    public int offset;

    @Override
    public int command() {
        return 105;
    }
}
