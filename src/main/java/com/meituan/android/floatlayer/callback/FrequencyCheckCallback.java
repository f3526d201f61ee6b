package com.meituan.android.floatlayer.callback;

/**
 * Answer of a frequency check: code 1 lets the layer show, any other code refuses it with the
 * message.
 */
public interface FrequencyCheckCallback {

    void onResult(FrequencyCheckResult result);

    class FrequencyCheckResult {
        public final int code;
        public final String message;

        public FrequencyCheckResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
