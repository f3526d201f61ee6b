package com.meituan.android.common.fingerprint.info;

/** The collected fingerprint, item by item. */
public final class FingerprintInfo {
    private FingerprintInfo() {
    }

    /** One collected item: its index key, its value, or why it could not be read. */
    public static final class FingerItem<T> {
        public String key;
        public T data;
        public boolean success;
        public String reason;
    }
}
