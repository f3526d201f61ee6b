/*
 * Field-free BizPacket identified by command code 108; @Keep protects it from code shrinking.
 */
package com.dianping.sdk.pike.packet;

import androidx.annotation.Keep;

@Keep
public class RrpcMessageUpReplyNewBean extends BizPacket {

    @Override
    public int command() {
        return 108;
    }
}
