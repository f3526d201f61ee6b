package com.meituan.retail.c.android.newhome.utils;

import android.content.Context;

import com.meituan.retail.v.android.R;

/** Heights of home page B's title bar and of the search bar under it. */
public final class HomeLayoutUtils {
    private HomeLayoutUtils() {
    }

    public static int getTitleBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.maicai_home_title_bar_total_height);
    }

    public static int getSearchBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.maicai_home_title_bar_search_bar_height);
    }

    /** The search box's top margin when the bar is open: it sits under the title bar's row. */
    public static int getSearchBoxTopMargin(Context context) {
        return getTitleBarHeight(context);
    }
}
