package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Acks a delivered message: 1 handled, 0 no receiver, -1 empty.
 */
public class MessageAckPacket extends SendBean {

    @Expose
    public String bizId;

    @Expose
    public String messageId;

    @Expose
    public int status;

    @Override
    public int command() {
        return 21;
    }
}
