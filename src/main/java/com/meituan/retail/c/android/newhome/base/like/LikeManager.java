package com.meituan.retail.c.android.newhome.base.like;

import com.meituan.retail.c.android.newhome.components.like.LikeHelper;

/** The liked goods' feed as the older main page holds it: cleared with the page, it forgets the goods shown. */
public final class LikeManager {

    private LikeManager() {
    }

    public static void clear() {
        LikeHelper.reset();
    }
}
