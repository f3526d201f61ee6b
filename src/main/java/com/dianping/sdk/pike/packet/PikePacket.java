/*
 * Base for every packet: subclasses supply a command code, data() turns the fields marked @Expose
 * into JSON, and payload() defaults to null. Separate caches for the data string and payload bytes
 * feed size(), so they must be filled before size is read. A custom header is set either as raw
 * bytes or as the JSON of a CustomHeadBean, and packetVersion stays null until set.
 */
package com.dianping.sdk.pike.packet;

import com.dianping.sdk.pike.util.GsonUtils;
import com.meituan.miscmonitor.MiscMonitor;

/**
 * Pike 数据包的基类。
 */
public abstract class PikePacket {

    private String dataCache;

    private byte[] payloadCache;

    private byte[] customHeader;

    /**
     * 协议版本号
     */
    private Integer packetVersion = null;

    public PikePacket() {
    }

    public abstract int command();

    public void updatePayload(byte[] payload) {
    }

    public byte[] payload() {
        return null;
    }

    public String data() {
        return GsonUtils.toExposedJson(this);
    }

    public int size() {
        // Counts only the caches, not data() or payload(): cached data "ab" plus a 3-byte payload
        // gives 2 + 3 = 5, and with neither cache set it gives 0. getBytes uses the default
        // charset, so non-ASCII characters count as more than one byte.
        return getDataCache().getBytes().length + getPayloadCache().length;
    }

    public void setPayloadCache(byte[] payload) {
        this.payloadCache = payload;
    }

    public String getDataCache() {
        return dataCache == null ? "" : dataCache;
    }

    public void setDataCache(String dataCache) {
        this.dataCache = dataCache;
    }

    public byte[] getPayloadCache() {
        // A missing payload reads as a new empty array, never null, so size() and other callers
        // need no null check.
        return payloadCache == null ? new byte[0] : payloadCache;
    }

    public Integer getPacketVersion() {
        return packetVersion;
    }

    public void setPacketVersion(Integer packetVersion) {
        this.packetVersion = packetVersion;
    }

    public void setCustomHeader(byte[] customHeader) {
        PikePacket.this.customHeader = customHeader;
    }

    public void setCustomHeader(CustomHeadBean customHeader) {
        // A null bean is ignored and any earlier header is kept.
        if (customHeader == null) {
            return;
        }
        try {
            PikePacket.this.customHeader = GsonUtils.toJson(customHeader).getBytes();
        } catch (Exception ex) {
            // On a serialization failure the error is only logged under SendBean's tag, and the
            // header keeps its previous value.
            MiscMonitor.log(SendBean.TAG + ": setCustomHeader failed, " + ex.getMessage());
        }
    }

    public byte[] getCustomHeader() {
        return customHeader;
    }
}
