/*
 * Finds a WebViewClient inside a KNBWebCompat by reflection. It first finds a field that is both
 * NavigateBarHost and JsHost, then searches that object from its superclass for a field matching
 * FIELD_FILTER_ALT. Any step that finds nothing returns null.
 */
package com.meituan.android.neohybrid.util;

import android.webkit.WebViewClient;

import com.meituan.android.common.horn2.FieldFilterProvider;
import com.sankuai.meituan.android.knb.KNBWebCompat;

import java.lang.reflect.Field;

public final class WebViewClientFinder {
    /**
     * Returns the field when its declared type is WebViewClient or a subclass, and null otherwise.
     */
    public static Field isWebViewClientField(Field field) {
        if (WebViewClient.class.isAssignableFrom(field.getType())) {
            return field;
        }
        return null;
    }

    /**
     * The method is static synchronized, so lookups from different threads run one at a time on
     * the class lock.
     */
    public static synchronized WebViewClient findWebViewClient(KNBWebCompat webCompat) {
        if (webCompat == null) {
            return null;
        }
        Field hostField = ReflectionUtils.findField(webCompat, DelegateCallbacks.fieldFilter);
        if (hostField == null) {
            return null;
        }
        Object host = ReflectionUtils.getFieldValue(webCompat, hostField);
        if (host == null) {
            return null;
        }
        Field webViewClientField = ReflectionUtils.findFieldInHierarchy(host, (Class<?>) host.getClass().getSuperclass(), FieldFilterProvider.FIELD_FILTER_ALT);
        if (webViewClientField == null) {
            return null;
        }
        Object webViewClient = ReflectionUtils.getFieldValue(host, webViewClientField);
        // This check handles a null value, or a value of another type, in the matched field.
        if (webViewClient instanceof WebViewClient) {
            return (WebViewClient) webViewClient;
        }
        return null;
    }
}
