package com.sankuai.xm.im.message.bean;

/**
 * A stored message with its type and the channel it came on. A negative type marks a message
 * the server deleted.
 */
public class MessageEntity extends MsgInfo {
    private int msgType;
    private short channel;

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public int getMsgType() {
        return msgType;
    }

    public short getChannel() {
        return channel;
    }
}
