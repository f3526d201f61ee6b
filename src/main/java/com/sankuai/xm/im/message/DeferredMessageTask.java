/*
 * Runnable that hands a captured message list and timestamp to MessageProcessor.handleMessages
 * when run, always with type 3 and subtype 6.
 */
package com.sankuai.xm.im.message;

import java.util.List;

public final class DeferredMessageTask implements Runnable {
    public final List messages;
    public final MessageProcessor processor;
    public final int subtype;
    public final long timestamp;
    public final int type;

    public DeferredMessageTask(MessageProcessor processor, List messages, long timestamp) {
        this.processor = processor;
        this.type = 3;
        this.subtype = 6;
        // The list is kept by reference, so changes the caller makes before run are seen by
        // handleMessages.
        this.messages = messages;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.processor.handleMessages(this.type, this.subtype, this.messages, this.timestamp);
    }
}
