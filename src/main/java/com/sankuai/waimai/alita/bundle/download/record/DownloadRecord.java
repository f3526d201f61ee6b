/*
 * Trace entries are made only through Builder, because the constructor is package-private. Unset
 * tag or message stay null.
 */
package com.sankuai.waimai.alita.bundle.download.record;

/** One step of a download's trace: where it happened and what. */
public class DownloadRecord {
    public final String tag;
    public final String message;
    public final long time;

    DownloadRecord(String tag, String message) {
        this.tag = tag;
        this.message = message;
        // Stamped in wall-clock milliseconds when build() runs, so entries order by when they were
        // built, not by when the tag or message was set.
        this.time = System.currentTimeMillis();
    }

    public static class Builder {
        private String tag;
        private String message;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DownloadRecord build() {
            return new DownloadRecord(tag, message);
        }
    }
}
