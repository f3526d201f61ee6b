/*
 * Identity string converter: the factory returns it only for String, and it hands each value back
 * unchanged.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;

public class RecceStringConverter implements Converter<String, String> {


    public String convert(String value) throws IOException {
        return value;
    }
}
