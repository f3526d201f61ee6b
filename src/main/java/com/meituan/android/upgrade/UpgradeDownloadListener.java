/*
 * Callbacks for an APK download's lifecycle, with progress given as bytes downloaded out of the
 * total, plus an unchecked exception carrying a numeric error code.
 */
package com.meituan.android.upgrade;

public interface UpgradeDownloadListener {
    void onStart();

    void onProgress(long downloadedBytes, long totalBytes);

    void onComplete();

    void onFail();

    class DownloadException extends RuntimeException {
        /**
         * Error code 0 stands for an unknown error.
         */
        public static final int UNKNOWN_ERROR = 0;
        private int errorCode;

        public DownloadException(String message, Throwable cause, int errorCode) {
            super(message, cause);
            this.errorCode = errorCode;
        }
    }
}
