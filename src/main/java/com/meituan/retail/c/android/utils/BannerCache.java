package com.meituan.retail.c.android.utils;

import java.util.HashMap;
import java.util.Map;

/** What the goods-detail pages keep between pages about their modules. */
public final class BannerCache {

    private BannerCache() {
    }

    public static final class ModuleHolder {

        /** How often each module (by its name, e.g. "goods_detail") has been shown. */
        public static final Map<String, Integer> moduleCounts = new HashMap<>();

        private ModuleHolder() {
        }
    }
}
