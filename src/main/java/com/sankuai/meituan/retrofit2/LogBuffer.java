/*
 * Builds a log text that is capped at 4096 characters. Text can be added at the end or the start,
 * and an addition that would pass the cap is refused whole.
 */
package com.sankuai.meituan.retrofit2;

public final class LogBuffer {

    private static final long MAT_MSG_MAX_SIZE = 4096;

    public StringBuilder builder = new StringBuilder();

    /**
     * Returns false and leaves the buffer unchanged if the result would exceed the cap. For
     * example, at length 4000 a 100-character text gives 4100, which is more than 4096, so nothing
     * is appended.
     */
    public final boolean appendText(String text) {
        long count = builder.length();
        if (count > MAT_MSG_MAX_SIZE || count + text.length() > MAT_MSG_MAX_SIZE) {
            return false;
        }
        builder.append(text);
        return true;
    }

    /**
     * Uses the same cap check as appendText but inserts at index 0, so the text ends up in front
     * of what is already there.
     */
    public final boolean prependText(CharSequence text) {
        long count = builder.length();
        if (count > MAT_MSG_MAX_SIZE || count + text.length() > MAT_MSG_MAX_SIZE) {
            return false;
        }
        builder.insert(0, text);
        return true;
    }

    public final long length() {
        return builder.length();
    }

    public final void clear() {
        builder.setLength(0);
    }

    @Override
    public final String toString() {
        return builder.toString();
    }

}
