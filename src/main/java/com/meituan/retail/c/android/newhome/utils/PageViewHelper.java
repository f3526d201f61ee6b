package com.meituan.retail.c.android.newhome.utils;

import android.view.View;

/** Binds a page's root view to its page-view channel; the exposure counting keeps the binding. */
public final class PageViewHelper {
    private static final PageViewHelper INSTANCE = new PageViewHelper();

    public static PageViewHelper getInstance() {
        return INSTANCE;
    }

    public void bind(View root, String channel) {
        ExposureUtils.getInstance().registerView(root, channel);
    }
}
