// Stand-in for the app-icon badge SDK (the maker's). The badge server that says how many unread
// items the icon shows can't be had, so the SDK only keeps what it was started with and never sets
// a badge.
package com.meituan.android.common.badge;

import android.content.Context;

public final class Badge {
    private static volatile BadgeInfo info;
    private static volatile BadgeConfig config;

    private Badge() {
    }

    public static void init(Context context, BadgeInfo badgeInfo, BadgeConfig badgeConfig) {
        info = badgeInfo;
        config = badgeConfig;
    }
}
