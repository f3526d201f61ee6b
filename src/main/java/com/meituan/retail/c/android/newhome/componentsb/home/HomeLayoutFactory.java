package com.meituan.retail.c.android.newhome.componentsb.home;

import android.view.View;

/** Page B's store pop, put up under its anchor once the anchor is laid out. */
final class HomeLayoutFactory {
    private HomeLayoutFactory() {
    }

    static Runnable create(HomeFragmentB fragment, View anchorView) {
        return () -> HomeFragmentB.bindTitleBarPresenter(fragment, anchorView);
    }
}
