package com.sankuai.meituan.retrofit2.downloader.exception;

/**
 * A download that failed, with the downloader's error code (negative: -101 network type,
 * -102 no body, -103 not successful, -105 repeated, -106 no breakpoint file, -108 timeout,
 * -109 other).
 */
public class DownloadException extends Exception {

    public final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "DownloadException{code=" + errorCode + ", message=" + getMessage() + "}";
    }
}
