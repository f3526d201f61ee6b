package com.sankuai.xm.im.cache;

/** The IM client's message cache: each chat's entry remembers when it was last used. */
public final class MessageCache {

    private MessageCache() {
    }

    /** A chat's cached messages, stamped with the time they were last used. */
    public static class SessionCacheEntry {
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
