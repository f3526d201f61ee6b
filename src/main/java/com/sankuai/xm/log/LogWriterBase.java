package com.sankuai.xm.log;

import android.content.Context;

/**
 * A writer of the IM SDK's log: set up with its folder, then given lines. A writer answers only
 * the calls of its kind; the others do nothing.
 */
public interface LogWriterBase {

    void init(String logPath, Context context);

    default boolean isEnabled() {
        return true;
    }

    default boolean isEncryptEnabled() {
        return false;
    }

    /** A line of a module at a level. */
    default void writeLog(String module, String levelName, String logMessage) {
    }

    /** A line written as it is. */
    default void writeDirect(String log) {
    }

    /** A line of the given level and tag. */
    default void writeLogEntry(String formatString, String tag, String log) {
    }

    default void writeLog(String log) {
    }

    /** Uploads the last days' logs for the user with this address. */
    default void uploadRecentLogs(String email) {
    }
}
