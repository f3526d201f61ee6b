/*
 * Supplies per-request report maps: load ignores the key and returns a new empty HashMap each
 * time.
 */
package com.meituan.android.payrouter.utils.report;

import com.meituan.android.payrouter.utils.LoadingCache;

import java.util.HashMap;
import java.util.Map;

public final class ReportMapFactory implements LoadingCache.Loader<String, Map> {
    public static final ReportMapFactory INSTANCE = new ReportMapFactory();
    @Override
    public final Map load(String s) {
        return new HashMap();
    }
}
