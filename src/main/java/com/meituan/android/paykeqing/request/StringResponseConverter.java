/*
 * Passes the value through with a String cast, so a non-String value throws ClassCastException.
 */
package com.meituan.android.paykeqing.request;

import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;

public final class StringResponseConverter implements Converter {
    @Override
    public Object convert(Object value) throws IOException {
        return (String)value;
    }
}
