package com.kwai.video.soloader.core.update;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): why a library load failed.
 */
public class DownloadException extends Exception {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
