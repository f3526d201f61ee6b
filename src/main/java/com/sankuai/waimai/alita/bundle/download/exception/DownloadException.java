package com.sankuai.waimai.alita.bundle.download.exception;

/**
 * A bundle download that failed, with its error code (18002 cancelled, 18003 network or HTTP,
 * 18006 saving the file, 18007 MD5 mismatch) and, for an HTTP failure, the response code.
 */
public class DownloadException extends Exception {
    public final int errorCode;
    public final int httpCode;

    public DownloadException(int errorCode) {
        this(errorCode, 0);
    }

    public DownloadException(int errorCode, int httpCode) {
        super("bundle download failed: " + errorCode + (httpCode != 0 ? " (HTTP " + httpCode + ")" : ""));
        this.errorCode = errorCode;
        this.httpCode = httpCode;
    }

    public DownloadException(Throwable cause, int errorCode) {
        super("bundle download failed: " + errorCode, cause);
        this.errorCode = errorCode;
        this.httpCode = 0;
    }

    /** The message, with the cause's when there is one. */
    public String getErrorMessage() {
        return getCause() != null ? getMessage() + ": " + getCause() : getMessage();
    }
}
