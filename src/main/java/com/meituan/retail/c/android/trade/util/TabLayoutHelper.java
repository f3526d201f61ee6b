package com.meituan.retail.c.android.trade.util;

import android.support.design.widget.TabLayout;

/** Sets a trade page's tab bar up: tabs of equal width across the bar. */
public final class TabLayoutHelper {

    private TabLayoutHelper() {
    }

    public static void setup(TabLayout tabLayout) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }
}
