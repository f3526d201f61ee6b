/*
 * Send packet for command 37 with no fields of its own, reported to monitoring as
 * pike_rrpc_ack_send.
 */
package com.dianping.sdk.pike.packet;

public final class RrpcAckSendBean extends SendBean {

    @Override
    public final int command() {
        return 37;
    }

    @Override
    public final String monitorCommand() {
        return "pike_rrpc_ack_send";
    }
}
