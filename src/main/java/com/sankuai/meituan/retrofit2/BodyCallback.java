/*
 * Adds up the bytes read for one URL and writes a single log line with the total when the count
 * ends.
 */
package com.sankuai.meituan.retrofit2;

public final class BodyCallback {
    /**
     * -1 means no count is in progress; the first onBytesRead moves it to 0 before adding.
     */
    public int bytesRead = -1;
    public String url = null;

    public LogBuffer logger = null;

    public final synchronized void onBytesRead(int bytesRead) {
        if (this.bytesRead < 0) {
            this.bytesRead = 0;
        }
        // A negative argument ends the count: reads of 100 and 50 followed by -1 log "bytesRead:
        // 150, url: ..." and reset the count to -1.
        if (bytesRead >= 0) {
            this.bytesRead += bytesRead;
        } else {
            logAndReset();
        }
    }

    public final synchronized void setUrl(String url) {
        this.url = url;
    }

    public final synchronized void flush() {
        logAndReset();
    }

    // Not synchronized
    public final void logAndReset() {
        // Nothing is logged until setUrl has given a URL; the buffer is cleared after each line so
        // it can be reused.
        if (url != null && bytesRead >= 0) {
            if (logger == null) {
                logger = new LogBuffer();
            }

            logger.appendText("bytesRead: " + bytesRead);
            logger.appendText(", url: " + url);

            LogUtils.log(logger.toString());

            logger.clear();
        }

        bytesRead = -1;
    }
}
