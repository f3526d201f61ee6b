/*
 * Packet with no fields of its own, identified only by command code 40.
 */
package com.dianping.sdk.pike.packet;

public final class ConnectionResetBean extends BizPacket {

    @Override
    public final int command() {
        return 40;
    }
}
