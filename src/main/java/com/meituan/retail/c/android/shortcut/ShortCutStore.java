package com.meituan.retail.c.android.shortcut;

import com.meituan.retail.common.android.shortcut.ShortcutHelper;

/** The app shortcuts: the route of each shortcut code, and the report of each one used. */
public final class ShortCutStore {

    private ShortCutStore() {
    }

    /** The route of a shortcut code; null for a code that is no shortcut. */
    public static String getShortcutUrl(String shortcutCode) {
        return ShortcutHelper.getRoutePath(shortcutCode);
    }

    public static void markUsed(String shortcutCode) {
        ShortcutHelper.reportShortcutLaunch(shortcutCode);
    }
}
