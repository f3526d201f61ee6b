/*
 * Splits a URI query string into a map from key to value, then percent-decodes each key and value.
 * Pairs are separated by '&', and the first '=' inside a pair divides key from value. A pair
 * without '=' gets an empty value, and a pair whose key would be empty is dropped. When a raw key
 * repeats, the later value replaces the earlier one.
 */
package com.meituan.android.pay.base.utils.scheme;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.pay.base.utils.function.MapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * URI查询参数解析器
 */
public final class UriQueryParser {

    public static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            int length = query.length();
            // 解析的起始位置
            int start = 0;
            do {
                // 下一个&符号的位置
                int ampersandIndex = query.indexOf('&', start);
                // 如果没找到，则使用字符串的长度
                int end = (ampersandIndex != -1 ? ampersandIndex : length);

                // 下一个=符号的位置
                int equalsIndex = query.indexOf('=', start);
                // An '=' found after end belongs to a later pair, so it counts as absent. Example:
                // for "a&b=1" at start 0, end is 1 and '=' is at 3, so key "a" gets the value "".
                if ((equalsIndex > end) || (equalsIndex == -1)) {
                    equalsIndex = end;
                }

                // Skips segments with an empty key, such as "=x" or the empty segment between
                // "&&".
                if (equalsIndex > start) {
                    String key = query.substring(start, equalsIndex);
                    String value =
                            (equalsIndex == end ? "" : query.substring(equalsIndex + 1, end));
                    result.put(key, value);
                }

                // 如果没找到下一个&，则结束循环，否则进行下一次循环
                if (ampersandIndex == -1) {
                    break;
                } else {
                    start = ampersandIndex + 1;
                }
            } while (true);
        }
        // An empty map is returned as it is, skipping the decoding pass.
        if (MapUtils.isEmptyMap(result)) {
            return result;
        }
        Map<String, String> decodedResult = new HashMap<>();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            decodedResult.put(Uri.decode(entry.getKey()), Uri.decode(entry.getValue()));
        }
        return decodedResult;
    }
}
