package com.dianping.sdk.pike.packet;

/**
 * A packet the client sends up the link.
 */
public interface SendPacket {
}
