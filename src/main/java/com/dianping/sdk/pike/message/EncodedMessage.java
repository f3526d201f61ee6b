/*
 * Carries a message payload with sender and receiver ids on top of the id and topic kept in
 * MessageBase; the setters and getters store and hand back the same references, with no checks or
 * copying of the payload array.
 */
package com.dianping.sdk.pike.message;

public final class EncodedMessage extends MessageBase {
    // 消息体
    public byte[] payload;
    public String senderId;
    public String receiverId;

    public final byte[] getPayload() {
        return payload;
    }

    public final String getSenderId() {
        return senderId;
    }

    public final String getReceiverId() {
        return receiverId;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public final void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

}
