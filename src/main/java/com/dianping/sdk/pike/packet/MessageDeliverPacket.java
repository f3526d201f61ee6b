/*
 * Gson fills it from the data of a type-20 frame, which PikeServiceCore hands to its registered
 * packet callback.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * A message delivered to a business.
 */
public class MessageDeliverPacket extends ReplyBean {

    @Expose
    public String bizId;

    @Expose
    public String messageId;

    @Expose
    public byte[] payload;

    @Override
    public int command() {
        return 20;
    }
}
