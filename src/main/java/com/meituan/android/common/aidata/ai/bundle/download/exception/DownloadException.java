package com.meituan.android.common.aidata.ai.bundle.download.exception;

/** A bundle download that failed, with why. */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
