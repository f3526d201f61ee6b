package com.dianping.sdk.pike.message;

import com.dianping.sdk.pike.PikeCoreConfig;

import androidx.core.math.CommonUtils;

/**
 * Rrpc 请求消息，具备：id，rrpcId 和消息体三个属性。
 */
public final class RrpcRequest extends MessageBase {

    public String rrpcId;
    //消息内容
    public byte[] payload;

    /**
     * Every request gets a fresh message id. In debug builds an rrpcId that fails the CommonUtils.isNullOrEmpty check
     * throws; other builds store it unchanged.
     */
    public RrpcRequest(String rrpcId) {
        setMessageId(MessageIdGenerator.getInstance().nextId());

        if (PikeCoreConfig.isDebug() && CommonUtils.isNullOrEmpty(rrpcId)) {
            throw new IllegalArgumentException("rrpcId must not be empty");
        }
        this.rrpcId = rrpcId;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final String getRrpcId() {
        return rrpcId;
    }


    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
