package com.meituan.mtmap.mtsdk.core;

/** Map renderer stand-in (not rebuilt): the SDK's version and the keys and text of its health reports. */
public final class CoreHelper {
    public static final SdkInfo sdkInfo = new SdkInfo();
    public static final LogKeys logKeys = new LogKeys();
    private static final int MAX_LOG = 512;

    private CoreHelper() {
    }

    public static final class SdkInfo {
        public final String version = "0";
    }

    public static final class LogKeys {
        public final String successKey = "mtmap_init_success";
        public final String errorKey = "mtmap_init_error";
    }

    /** A report's log text: the message, cut to the report's length. */
    public static String buildLog(String message) {
        String text = message == null ? "" : message;
        return text.length() > MAX_LOG ? text.substring(0, MAX_LOG) : text;
    }

    /** A message without line breaks, for one-line reports. */
    public static String sanitize(String message) {
        return message == null ? "" : buildLog(message.replace('\n', ' ').replace('\r', ' '));
    }
}
