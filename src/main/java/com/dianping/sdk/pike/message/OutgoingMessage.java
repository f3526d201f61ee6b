/*
 * Message to be sent from a source id with a raw body; each instance gets its id at construction.
 */
package com.dianping.sdk.pike.message;

public final class OutgoingMessage extends MessageBase {

    //来源
    public String sourceId;

    //消息内容
    public byte[] body;

    /**
     * The id comes from the shared MessageIdGenerator before any setter runs; setMessageId can
     * still replace it later.
     */
    public OutgoingMessage() {
        setMessageId(MessageIdGenerator.getInstance().nextId());
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final byte[] getBody() {
        return body;
    }


    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final void setBody(byte[] body) {
        this.body = body;
    }
}
