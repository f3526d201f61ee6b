package com.sankuai.xm.im.message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The IM client's message processor: messages handed to it in a batch are kept in arrival order
 * with the batch's type, subtype and time stamp; remoteSyncing marks a sync with the server in
 * progress.
 */
public final class MessageProcessor {

    /** One batch handed to the processor. */
    public static final class Batch {
        public final int type;
        public final int subtype;
        public final List messages;
        public final long timestamp;

        Batch(int type, int subtype, List messages, long timestamp) {
            this.type = type;
            this.subtype = subtype;
            this.messages = messages;
            this.timestamp = timestamp;
        }
    }

    public final AtomicBoolean remoteSyncing = new AtomicBoolean(false);
    private final List<Batch> handled = new ArrayList<>();

    /** Keeps a batch of messages; an empty or null batch is dropped. */
    public synchronized void handleMessages(int type, int subtype, List messages, long timestamp) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        handled.add(new Batch(type, subtype, new ArrayList(messages), timestamp));
    }

    /** The batches handled so far, oldest first. */
    public synchronized List<Batch> getHandledBatches() {
        return new ArrayList<>(handled);
    }
}
