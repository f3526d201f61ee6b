package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Adds (opType 0) or removes (1) an alias of a business.
 */
public class AliasSendBean extends SendBean {

    @Expose
    public String bizId;

    @Expose
    public String alias;

    @Expose
    public int opType;

    @Override
    public int command() {
        return 3;
    }
}
