/*
 * Collects non-empty strings in insertion order and joins them with a separator, comma by default;
 * add returns the builder, so calls chain from create().
 */
package com.meituan.android.common.aidata.feature.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * @Description 辅助类
 */
public final class JoinBuilder {

    public String separator = ",";
    public LinkedList<String> items = new LinkedList<>();

    public final JoinBuilder add(@Nullable String item) {
        if (!TextUtils.isEmpty(item)) {
            items.add(item);
        }
        return this;
    }

    public final String join() {
        if (items == null) return "";
        boolean useSeparator = !separator.isEmpty();
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            // Empty entries are skipped here too, because items is public and can be filled
            // directly; the separator goes only between kept items, so "a", "", "b" joins to
            // "a,b", and an empty separator simply concatenates.
            if (TextUtils.isEmpty(item)) continue;
            if (isFirst) {
                isFirst = false;
            } else {
                if (useSeparator) {
                    stringBuilder.append(separator);
                }
            }
            stringBuilder.append(item);
        }
        return stringBuilder.toString();
    }

    public static JoinBuilder create() {
        return new JoinBuilder();
    }
}
