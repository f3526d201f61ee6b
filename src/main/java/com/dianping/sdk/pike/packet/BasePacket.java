package com.dianping.sdk.pike.packet;

/**
 * A packet that came down the link, as the packet callbacks receive it.
 */
public interface BasePacket {
}
