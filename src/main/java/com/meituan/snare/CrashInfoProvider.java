package com.meituan.snare;

import java.util.Map;

/**
 * Adds its own fields to every crash report Snare writes.
 */
public abstract class CrashInfoProvider {
    public abstract Map<String, String> getCrashInfo(String uuid, boolean uncaught);

    /** Called once the report with this uuid is written. */
    public abstract void reset(String uuid, boolean uncaught);
}
