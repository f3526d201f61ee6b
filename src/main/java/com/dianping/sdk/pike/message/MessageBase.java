/*
 * Holds the message id and topic name shared by every message type; both carry Gson's @Expose, and
 * the final accessors keep subclasses from changing how they are read or written.
 */
package com.dianping.sdk.pike.message;

import com.google.gson.annotations.Expose;

public abstract class MessageBase {

    //消息唯一标志
    @Expose
    public String messageId;

    //邮箱
    @Expose
    public String topicName;

    public final String getTopicName() {
        return topicName;
    }

    public final String getMessageId() {
        return messageId;
    }


    public final void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
