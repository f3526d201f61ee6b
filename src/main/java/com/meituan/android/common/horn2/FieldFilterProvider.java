/*
 * A reflection field filter that delegates every decision to
 * WebViewClientFinder.isWebViewClientField, exposed as two shared instances without state.
 */
package com.meituan.android.common.horn2;

import com.meituan.android.neohybrid.util.ReflectionUtils;
import com.meituan.android.neohybrid.util.WebViewClientFinder;

import java.lang.reflect.Field;

public final class FieldFilterProvider implements ReflectionUtils.FieldFilter {


    @Override
    public final Field filter(Object o, Field field) {
        return WebViewClientFinder.isWebViewClientField(field);
    }

    public static final FieldFilterProvider FIELD_FILTER = new FieldFilterProvider();

    public static final FieldFilterProvider FIELD_FILTER_ALT = new FieldFilterProvider();

}
