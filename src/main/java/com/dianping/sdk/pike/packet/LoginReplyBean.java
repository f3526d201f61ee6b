package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * The login result: the connection id and the seed of message ids.
 */
public class LoginReplyBean extends ReplyBean {

    @Expose
    public String connectionId;

    @Expose
    public String seedId;

    @Expose
    public int status = 1;

    @Override
    public int command() {
        return 2;
    }

    @Override
    public boolean isStatusOk() {
        return status == 1;
    }
}
