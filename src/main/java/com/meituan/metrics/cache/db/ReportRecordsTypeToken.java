package com.meituan.metrics.cache.db;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The stored form of today's report counts: event type to count.
 */
public final class ReportRecordsTypeToken extends TypeToken<Map<String, Integer>> {
}
