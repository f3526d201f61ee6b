package com.sankuai.waimai.alita.core.base.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class StringListUtils {
    /** The comma-separated names of the text, trimmed, empty ones left out; never null. */
    public static List<String> toList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String item : text.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
