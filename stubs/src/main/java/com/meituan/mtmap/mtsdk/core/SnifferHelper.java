package com.meituan.mtmap.mtsdk.core;

/** Map renderer stand-in (not rebuilt): the map SDK's health report events and their message text. */
public final class SnifferHelper {
    private SnifferHelper() {
    }

    public static final class Type {
        public static final String MAP_CREATE = "map_create";
        public static final String INTERRUPTED = "interrupted";

        private Type() {
        }
    }

    public static String formatMessage(String message) {
        return CoreHelper.sanitize(message);
    }
}
