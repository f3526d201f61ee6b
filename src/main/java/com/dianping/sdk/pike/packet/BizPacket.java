package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * A reply of one business: its id, the server's status (1 ok) and, for a route change, the new route.
 */
public abstract class BizPacket extends ReplyBean {

    @Expose
    public String bizId;

    @Expose
    public int status = 1;

    @Expose
    public String route;

    @Override
    public boolean isStatusOk() {
        return status == 1;
    }
}
