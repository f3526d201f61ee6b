package com.meituan.retail.c.android.newhome.components.like;

/** The feed of liked goods as the main page holds it: released with the page, it forgets the goods shown. */
public final class LikeComponent {

    private LikeComponent() {
    }

    public static void release() {
        LikeHelper.reset();
    }
}
