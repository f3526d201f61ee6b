package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;

/**
 * Tells a business its route changed.
 */
public class RouteUpdatePacket extends BizPacket {

    @Override
    public int command() {
        return 43;
    }
}
