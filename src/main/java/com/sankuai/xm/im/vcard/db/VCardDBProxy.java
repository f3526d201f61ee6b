package com.sankuai.xm.im.vcard.db;

import java.util.LinkedHashMap;
import java.util.Map;

/** The cards of users and groups the IM client keeps. */
public final class VCardDBProxy {
    /** How many cards stay in memory. */
    public static final int CACHE_SIZE = 500;

    private VCardDBProxy() {
    }

    /** The cards in memory, by key: the least recently used one goes when the cache is full. */
    public static final class VCardCache extends LinkedHashMap<String, VCard> {
        public final VCardStore store;

        public VCardCache(VCardStore store) {
            super(16, 0.75f, true);
            this.store = store;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, VCard> eldest) {
            return size() > CACHE_SIZE;
        }
    }
}
