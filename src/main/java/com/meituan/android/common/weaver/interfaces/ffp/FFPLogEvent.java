/*
 * Pairs a start event with a set of enable-flag bits; WebLogEventDispatcher builds these for the
 * FFP monitor's text-node report.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;

public final class FFPLogEvent {
    
    public final FFPStartEvent startEvent;
    public final int enableType;
    
    public FFPLogEvent(FFPStartEvent startEvent, int enableType) {
        this.startEvent = startEvent;
        this.enableType = enableType;
    }
    
    public final boolean isLogEnabled() {
        // Bit 0 decides logging: flags 1 or 3 enable it, 0 or 2 do not.
        return (this.enableType & 1) != 0;
    }
    
    @Override
    @NonNull
    public final String toString() {
        return "FFPLogEvent{startEvent=" + this.startEvent + ", enableType=" + this.enableType + '}';
    }
}
