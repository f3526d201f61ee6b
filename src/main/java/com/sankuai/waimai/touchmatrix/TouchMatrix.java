package com.sankuai.waimai.touchmatrix;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The touch-matrix (marketing pop-up) entries of the app, one per business key. */
public final class TouchMatrix {

    private static final TouchMatrix INSTANCE = new TouchMatrix();

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private TouchMatrix() {
    }

    public static TouchMatrix getInstance() {
        return INSTANCE;
    }

    /** The entry of the business, or null when it has none. */
    public Entry getEntry(String business) {
        return business == null ? null : entries.get(business);
    }

    /** One business's entry: the handler that shows and closes its pop-ups. */
    public static final class Entry {
        private final Object handler;

        public Entry(Object handler) {
            this.handler = handler;
        }

        public Object getHandler() {
            return handler;
        }
    }
}
