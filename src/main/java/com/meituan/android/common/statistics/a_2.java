package com.meituan.android.common.statistics;

import java.util.Map;

/**
 * The statistics calls of a page under their short names: the automatic page view (h) and page
 * duration (j) turned off, the page's values (a) and its cid (c).
 */
public final class a_2 {
    private a_2() {
    }

    public static void h(String pageInfoKey) {
        Statistics.disableAutoPV(pageInfoKey);
    }

    public static void j(String pageInfoKey) {
        Statistics.disableAutoPD(pageInfoKey);
    }

    public static void a(String pageInfoKey, Map<String, Object> valLab) {
        Statistics.setValLab(pageInfoKey, valLab);
    }

    public static void c(String pageInfoKey, String cid) {
        Statistics.resetPageName(pageInfoKey, cid);
    }
}
