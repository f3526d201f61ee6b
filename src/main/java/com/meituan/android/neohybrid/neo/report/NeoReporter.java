/*
 * Sends report calls through the given delegate's JS executor. When no delegate is passed, they go
 * to static fallbacks instead: NeoCommonUtils for plain events and ErrorReport for tagged ones.
 * The convenience methods fix part of the call, such as the c_pay_neo_js_sdk category or the neo
 * type, and forward to the general methods.
 */
package com.meituan.android.neohybrid.neo.report;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;

import java.util.Map;

public final class NeoReporter {
    public static void reportSimpleEvent(NeoCompatDelegate neoCompatDelegate, String event) {
        reportEvent(neoCompatDelegate, event, null);
    }

    public static void reportNeoEvent(NeoCompatDelegate neoCompatDelegate, @NonNull String bid, Map<String, Object> map) {
        reportEventWithType(neoCompatDelegate, bid, "neo", map);
    }

    public static void reportEvent(NeoCompatDelegate neoCompatDelegate, String event, Map<String, Object> map) {
        if (neoCompatDelegate != null) {
            neoCompatDelegate.getJsExecutor().reportEvent(event, map);
        } else {
            NeoCommonUtils.reportToCat(event, map);
        }
    }

    public static void reportEventWithCategory(NeoCompatDelegate neoCompatDelegate, @NonNull String bid, @NonNull String category, Map map) {
        if (neoCompatDelegate != null) {
            neoCompatDelegate.getJsExecutor().reportWithTag(bid, category, map);
        } else {
            ErrorReport.reportWithCategory(bid, category, map);
        }
    }

    public static void reportEventWithType(NeoCompatDelegate neoCompatDelegate, @NonNull String bid, String type, Map<String, Object> map) {
        reportEventWithSubCategory(neoCompatDelegate, bid, "c_pay_neo_js_sdk", type, map);
    }

    /**
     * reportNeoEvent arrives here through reportEventWithType, with category c_pay_neo_js_sdk and
     * sub-category neo.
     */
    public static void reportEventWithSubCategory(NeoCompatDelegate neoCompatDelegate, @NonNull String bid, @NonNull String category, String subCategory, Map<String, Object> map) {
        if (neoCompatDelegate != null) {
            neoCompatDelegate.getJsExecutor().reportError(bid, category, subCategory, map);
        } else {
            ErrorReport.reportWithSubCategory(bid, category, subCategory, map);
        }
    }

    public static void reportJsSdkEvent(NeoCompatDelegate neoCompatDelegate, @NonNull String bid, Map<String, Object> map) {
        if (neoCompatDelegate != null) {
            neoCompatDelegate.getJsExecutor().reportCustom(bid, "c_pay_neo_js_sdk", map);
        } else {
            ErrorReport.reportWithCid(bid, "c_pay_neo_js_sdk", map);
        }
    }

    public static void putValue(NeoCompatDelegate neoCompatDelegate, String key, Object value) {
        // Values are stored only on a delegate's executor; with a null delegate they are dropped
        // without notice, and putAllValues behaves the same way.
        if (neoCompatDelegate != null) {
            neoCompatDelegate.getJsExecutor().putValue(key, value);
        }
    }

    public static void putAllValues(NeoCompatDelegate neoCompatDelegate, Map<String, ?> map) {
        if (neoCompatDelegate != null) {
            neoCompatDelegate.getJsExecutor().putAll2(map);
        }
    }

    /** Reports an exception caught at the place named by tag, with any values that explain it. */
    public static void reportException(Exception e, String tag, Map<String, Object> values) {
        // The message is the exception message, a space and the map's text, for example "timeout
        // {id=1}". A null exception or null message becomes the text null, and a null map adds
        // nothing.
        com.alipay.sdk.m.j.b_2.m0(tag, (e == null ? null : e.getMessage()) + (values == null ? "" : " " + values));
    }
}
