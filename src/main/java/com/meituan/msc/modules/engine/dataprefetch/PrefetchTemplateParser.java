/*
 * Resolves a prefetch template string such as {{a||b??x}} to a value by asking a list of
 * PrefetchParam providers for each alternative key in turn. resolveTemplate strips the braces and
 * splits off either a default after the first ?? or an optional marker from a trailing ?. It then
 * tries the keys from left to right. resolveTemplateToString wraps resolveTemplate to yield text.
 * isNotOptional repeats only the brace and ? checks, so callers can tell whether a template must
 * resolve without consulting any provider.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.prefetch.PrefetchParam;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchURLConfig;

import java.util.List;

public final class PrefetchTemplateParser {

    /**
     * 解析 {{key1||key2??default}} 形式的模板变量，按从左到右的顺序取第一个有值的 key，
     * 都取不到时使用 ?? 后的默认值；不含 ?? 且以 ? 结尾表示可选，取不到时返回 null
     */
    public static Object resolveTemplate(String realInput, List<PrefetchParam> paramList, PrefetchURLConfig urlConfig) throws MSCDynamicParserException {
        // Empty or null input, and any text not wrapped in {{ }}, is returned unchanged as a
        // literal value.
        if (TextUtils.isEmpty(realInput)) {
            return realInput;
        }
        if (!realInput.startsWith("{{") || !realInput.endsWith("}}")) {
            return realInput;
        }
        // The inner text is not trimmed, so spaces stay inside keys and defaults: {{ e }} looks up
        // the key " e ".
        String input = realInput.substring(2, realInput.length() - 2);
        int inputLen = input.length();
        Object defaultValue = null;
        boolean isOptional = false;
        // Only the first ?? counts: for {{c???b}} the index is 1, so the key becomes c and the
        // default becomes ?b.
        int defaultValueIndex = input.indexOf("??");
        String key;
        if (defaultValueIndex != -1) {
            if (inputLen > (defaultValueIndex + 2)) {
                defaultValue = input.substring(defaultValueIndex + 2, inputLen);
            } else {
                // A bare ?? with nothing after it, as in {{a??}}, yields an empty-string default,
                // which still counts as a present value.
                defaultValue = "";
            }
            key = input.substring(0, defaultValueIndex);
        } else {
            key = input;
            if (input.endsWith("?")) {
                key = input.substring(0, inputLen - 1);
                isOptional = true;
            }
            defaultValue = null;
        }
        // A ? left in the key, as in {{ ?g ?}}, is rejected rather than looked up.
        if (key.indexOf("?") != -1) {
            throw new MSCDynamicParserException("parser param failed, condition key has ？ :" + input);
        }

        Object result = null;
        // Alternatives are separated by ||, and the first key that yields a non-null value wins.
        String[] keyArray = key.split("\\|\\|");
        if (keyArray != null && keyArray.length > 0) {
            for (String subKey : keyArray) {
                // 先尝试从业务方取值
                result = null;
                if (paramList != null && paramList.size() != 0) {
                    for (PrefetchParam prefetchParam : paramList) {
                        // Only the first provider that supports the key is consulted. Its custom
                        // value is tried first, then its own resolveValue, and the loop stops even
                        // if both return null.
                        if (prefetchParam == null || !prefetchParam.isSupportedKey(subKey)) {
                            continue;
                        }
                        result = prefetchParam.resolveCustomValue(subKey, urlConfig);
                        if (result != null) {
                            // 业务方提供了值就用业务方的
                            break;
                        }

                        // resolver内部兜底
                        result = prefetchParam.resolveValue(subKey);
                        break;
                    }
                } else {
                    result = null;
                }

                if (result != null) {
                    break;
                }
            }
        }
        // A resolved value replaces the default. When there is neither, an optional template
        // returns null and any other template throws.
        if (result != null) {
            // 解析结果优先于默认值
            defaultValue = result;
        }
        if (defaultValue == null && !isOptional) {
            throw new MSCDynamicParserException("parser param failed: " + input);
        }
        return defaultValue;
    }

    public static String resolveTemplateToString(String realInput, List<PrefetchParam> paramList, PrefetchURLConfig urlConfig) throws MSCDynamicParserException {
        Object resolved = resolveTemplate(realInput, paramList, urlConfig);
        if (resolved == null) {
            return null;
        }
        // Every non-null kind ends up as its string form; the branches differ only in how that
        // string is produced.
        if ((resolved instanceof Double) || (resolved instanceof Integer) || (resolved instanceof Boolean)) {
            return String.valueOf(resolved);
        } else if (resolved instanceof String) {
            return (String) resolved;
        }
        return resolved.toString();
    }

    /**
     * 判断模板是否必填：不含 ?? 且以 ? 结尾时为可选
     *
     * @return {{ a ?? }} -> true
     * {{ b ?}} -> false
     * {{ c ???b}} -> true
     * {{ e }} -> true
     * {{ f ?? '' }} -> true
     * {{ ?g ?}} -> false
     */
    public static boolean isNotOptional(String realInput) {
        if (TextUtils.isEmpty(realInput)) {
            return true;
        }
        if (!realInput.startsWith("{{") || !realInput.endsWith("}}")) {
            return true;
        }
        String input = realInput.substring(2, realInput.length() - 2);
        int defaultValueIndex = input.indexOf("??");
        // Unlike resolveTemplate, this never throws and does not check the key for a stray ?.
        if (defaultValueIndex != -1) {
            return true;
        }
        if (input.endsWith("?")) {
            return false;
        }
        return true;
    }
}
