package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Binds (opType 1) or unbinds a tag of a business.
 */
public class TagSendBean extends SendBean {

    @Expose
    public String bizId;

    @Expose
    public String tag;

    @Expose
    public int opType;

    @Override
    public int command() {
        return 6;
    }
}
