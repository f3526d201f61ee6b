package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Begins (opType 0) or ends (1) the sync of a business's topics.
 */
public class SyncSendBean extends SendBean {

    @Expose
    public String bizId;

    @Expose
    public int opType;

    @Override
    public int command() {
        return 11;
    }
}
