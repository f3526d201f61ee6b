/*
 * Comma-based string helpers: splitComma breaks a string into trimmed items, and JoinBuilder
 * collects parts and joins them with a separator that defaults to a comma.
 */
package com.sankuai.waimai.alita.core.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class StringUtils {

    /**
     * Null input yields null; otherwise the result is never empty. Pieces are checked for
     * emptiness before trimming, so " a, ,b,," gives ["a", "", "b"], and "" or ",," gives [""].
     */
    @Nullable
    public static List<String> splitComma(@Nullable String s) {
        List<String> result = null;

        if (s != null) {
            result = new ArrayList<>();
            String[] strings = s.split(",");
            for (String item : strings) {
                if (!TextUtils.isEmpty(item)) {
                    result.add(item.trim());
                }
            }

            if (result.isEmpty()) {
                result.add("");
            }
        }

        return result;
    }

    public static final class JoinBuilder {
        public String separator;
        public LinkedList<String> parts;

        public static JoinBuilder create() {
            return new JoinBuilder();
        }

        public JoinBuilder() {
            separator = ",";
            parts = new LinkedList<>();
        }

        /**
         * Null or empty parts are dropped here; join filters again because parts is a public,
         * mutable field.
         */
        public JoinBuilder add(@Nullable String part) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }

            return this;
        }

        /**
         * Empty parts are skipped and the separator goes only between kept parts, so parts a and b
         * give "a,b"; with an empty separator they are concatenated as "ab".
         */
        public String join() {
            if (parts == null) {
                return "";
            } else {
                boolean notLastCharacterSep = !separator.isEmpty();
                boolean isFirst = true;
                StringBuilder builder = new StringBuilder();

                for (String part : parts) {
                    if (!TextUtils.isEmpty(part)) {
                        if (!isFirst && notLastCharacterSep) {
                            builder.append(separator);
                        }

                        builder.append(part);
                        isFirst = false;
                    }
                }

                return builder.toString();
            }
        }
    }
}
