/*
 * Converts between a form-encoded request body and an ordered map of names to values. Callers can
 * read a body as a map, edit the map, and build a new body from it. toFormMap decodes the body's
 * UTF-8 text in field order, and toRequestBody escapes each entry back into a FormBody.
 */
package com.meituan.android.paybase.retrofit.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.FormBody;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;

public final class FormBodyUtils {

    @NonNull
    public static Map<String, String> toFormMap(final RequestBody bodyRequest) throws IOException {
        // A LinkedHashMap keeps fields in body order; a repeated name keeps its first position but
        // takes the last value.
        final Map<String, String> formMap = new LinkedHashMap<>();
        Buffer buffer = new Buffer();
        buffer.clear();
        if (bodyRequest != null) {
            bodyRequest.writeTo(buffer.outputStream());
            String formStr = buffer.readUtf8();
            if (!TextUtils.isEmpty(formStr)) {
                String[] formArray = formStr.split("&");
                for (String pair : formArray) {
                    if (!"=".equals(pair.trim())) {
                        // Traced: "a=1&b=&c%20d=x%3Dy" gives {a=1, b=null, "c d"="x=y"}. "b="
                        // splits to a single element because split drops trailing empty strings,
                        // so its value is null.
                        String[] arrStr = pair.split("=");
                        if (arrStr.length == 1) {
                            formMap.put(URLDecoder.decode(arrStr[0]), null);
                        } else {
                            formMap.put(URLDecoder.decode(arrStr[0]), URLDecoder.decode(arrStr[1]));
                        }
                    }
                }
            }
        }
        return formMap;
    }

    @NonNull
    public static RequestBody toRequestBody(@NonNull final Map<String, String> formMap) {
        List<String> nameList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        for (Map.Entry<String, String> entry : formMap.entrySet()) {
            String name = entry.getKey();
            // A null value goes out as an empty value, so "b" from toFormMap returns as "b=".
            // Names are escaped against the same character set as values.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (name == null || value == null) {
                continue;
            }
            nameList.add(HttpUrl.canonicalize(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            valueList.add(HttpUrl.canonicalize(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
        }
        return new FormBody(nameList, valueList);
    }
}
