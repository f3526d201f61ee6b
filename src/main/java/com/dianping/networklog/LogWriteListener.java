package com.dianping.networklog;

/**
 * Receives the status codes the log protocol reports for its writes (for example -4030 when a log
 * file is full) and its errors (for example -5020 when the protocol could not be loaded).
 */
public interface LogWriteListener {

    void onWriteStatus(String id, int status);

    /**
     * An error is reported as a status of the action that failed.
     */
    default void onError(String action, int errorCode) {
        onWriteStatus(action, errorCode);
    }
}
