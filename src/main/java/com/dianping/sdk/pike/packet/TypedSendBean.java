package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * A business message sent up with its type name.
 */
public class TypedSendBean extends SendBean {

    @Expose
    public String bizId;

    @Expose
    public String typeName;

    @Expose
    public String data;

    @Override
    public int command() {
        return 30;
    }
}
