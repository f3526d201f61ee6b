package com.meituan.msc.modules;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Flushes what the runtime holds back for writing (its log) once a route was sent.
 */
public final class MSCFlushManager {

    private static final MSCFlushManager INSTANCE = new MSCFlushManager();

    private MSCFlushManager() {
    }

    public static MSCFlushManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        MSCLogger.flush();
    }
}
