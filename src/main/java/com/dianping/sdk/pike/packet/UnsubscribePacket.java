package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Tells the client a business was unsubscribed.
 */
public class UnsubscribePacket extends ReplyBean {

    @Expose
    public String bizId;

    @Override
    public int command() {
        return 42;
    }
}
