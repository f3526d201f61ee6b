package com.meituan.crashreporter;

import java.util.Map;

/**
 * Adds fields to every crash report; registered through CrashReporter.addListener.
 */
public interface CrashInfoListener {
    Map<String, Object> getCrashInfo(String uuid, boolean uncaught);
}
