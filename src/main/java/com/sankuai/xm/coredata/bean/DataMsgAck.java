package com.sankuai.xm.coredata.bean;

/** A data message of the IM server (not a chat message): its id, type, channel and payload. */
public class DataMsgAck {
    private final long msgId;
    private final int msgType;
    private final short channel;
    private final byte[] payload;

    public DataMsgAck(long msgId, int msgType, short channel, byte[] payload) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.channel = channel;
        this.payload = payload;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public short getChannel() {
        return channel;
    }

    public byte[] getPayload() {
        return payload;
    }
}
