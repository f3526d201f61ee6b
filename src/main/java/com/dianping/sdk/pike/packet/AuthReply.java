package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * The authentication result of a business: its alias, attributes, send window and route.
 */
public class AuthReply extends ReplyBean {

    @Expose
    public String bizId;

    @Expose
    public String alias;

    @Expose
    public boolean authenticated;

    @Expose
    public java.util.Map<String, String> attributes;

    @Expose
    public int windowSize;

    @Expose
    public int maxRetry;

    @Expose
    public long timeoutMillis;

    @Expose
    public String route;

    @Override
    public int command() {
        return 13;
    }
}
