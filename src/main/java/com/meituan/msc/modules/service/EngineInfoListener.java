/*
 * Receives engine information, which may be null, as an immutable EngineInfo holding an int
 * status, a long timestamp and a label. toString joins the three with colons, so status 1,
 * timestamp 500 and label main give 1:500:main.
 */
package com.meituan.msc.modules.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EngineInfoListener {

    void onEngineInfo(@Nullable EngineInfo engineInfo);

    final class EngineInfo {

        public final int status;

        public final long timestamp;

        public final String label;

        public EngineInfo(int status, long timestamp, String label) {
            this.status = status;
            this.timestamp = timestamp;
            this.label = label;
        }

        @NonNull
        @Override
        public final String toString() {
            return status + ":" + timestamp + ":" + label;
        }
    }
}
