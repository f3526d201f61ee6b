/*
 * Holds the fields shared by the read-sync messages, generic over the packet format so the V1 and
 * V2 variants reuse them. Subclasses create the packet and supply getCommandType.
 */
package com.sankuai.xm.base.proto.syncread;

import com.sankuai.xm.base.proto.protobase.PacketFormat;
import com.sankuai.xm.base.proto.protobase.PacketHolder;

public abstract class SyncReadBase<T extends PacketFormat> extends PacketHolder<T> {
    public String deviceId;
    public byte deviceType;
    public byte[][] payloads;
    public long uid;

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final byte[][] getPayloads() {
        return this.payloads;
    }

    public abstract int getCommandType();

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setPayloads(byte[][] payloads) {
        this.payloads = payloads;
    }

    /**
     * deviceType has no general setter; this fixes it at 1, and a later decode in a subclass
     * overwrites it with the incoming value.
     */
    public final void setTypeFlag() {
        this.deviceType = (byte) 1;
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }
}
