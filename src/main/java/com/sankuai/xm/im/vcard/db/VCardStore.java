package com.sankuai.xm.im.vcard.db;

import java.util.LinkedHashMap;

/**
 * Holds the VCard cache map and clears it under the store's lock.
 */
public final class VCardStore {

    public final Object lock = new Object();

    public LinkedHashMap<String, VCard> cards = new VCardDBProxy.VCardCache(this);

    public void clear() {
        synchronized (lock) {
            cards.clear();
        }
    }
}
