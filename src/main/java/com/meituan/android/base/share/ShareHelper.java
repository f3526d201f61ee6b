package com.meituan.android.base.share;

/** The page a share report names: the page the user is on. */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static String current() {
        return PageUtils.getCurrentPage();
    }
}
