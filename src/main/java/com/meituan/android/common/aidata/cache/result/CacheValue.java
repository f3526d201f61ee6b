package com.meituan.android.common.aidata.cache.result;

/**
 * One column value of a cached feature row: a whole number, a decimal, text, bytes or nothing.
 */
public final class CacheValue {
    private final Object value;

    public CacheValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The value as a number; nothing or text that is no number gives 0. */
    public long asLong() {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /** The value as text, or null when the column is empty. */
    @Override
    public String toString() {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return String.valueOf(value);
    }
}
