/*
 * Field-free BizPacket identified by command code 110; @Keep protects it from code shrinking.
 */
package com.dianping.sdk.pike.packet;

import androidx.annotation.Keep;

@Keep
public class RrpcMessageUpReplyMinuteNewBean extends BizPacket {

    @Override
    public int command() {
        return 110;
    }
}
