/*
 * An empty generic interface, bounded to SendPacket subtypes, that declares no methods.
 */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.SendPacket;

public interface PacketListener<S extends SendPacket> {

}
