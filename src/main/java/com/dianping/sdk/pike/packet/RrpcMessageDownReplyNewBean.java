package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Messages of a sync topic pushed down, up to the ack offset.
 */
public class RrpcMessageDownReplyNewBean extends ReplyBean {

    @Expose
    public String messageId;

    @Expose
    public String bizId;

    @Expose
    public String topicName;

    @Expose
    public int ackOffset;

    @Expose
    public java.util.List<PikeMessageDownReplyTopicMessage> messageList;

    @Override
    public int command() {
        return 104;
    }
}
