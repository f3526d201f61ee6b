package com.meituan.android.common.aidata.utils;

import java.util.ArrayList;

/**
 * Debug logging of the AI-data module. The release build writes no log: the log list stays
 * empty and log() does nothing.
 */
public final class AiUtils {
    /** Lines of the debug log. */
    public static final ArrayList LOG_LIST = new ArrayList();
    /** The same list under the name the event records use. */
    public static final ArrayList items = LOG_LIST;

    private AiUtils() {
    }

    public static void log() {
    }
}
