package com.meituan.android.recce.common.bridge.request.convertor;

import com.sankuai.meituan.retrofit2.h;

import java.io.IOException;

public class RecceStringConverter implements h<String, String> {


    public String convert(String value) throws IOException {
        return value;
    }
}
