package com.dianping.live.export.message;

import androidx.annotation.Keep;

/**
 * A status signal the live module sends its host: its code, what it means, and whether it came
 * through the Pike long link.
 */
@Keep
public class LiveMsgBase {
    public int msgType;
    public String describe;
    public boolean isPike;

    public LiveMsgBase(int msgType, String describe, boolean isPike) {
        this.msgType = msgType;
        this.describe = describe;
        this.isPike = isPike;
    }
}
