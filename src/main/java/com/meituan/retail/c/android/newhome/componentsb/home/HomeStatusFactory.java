package com.meituan.retail.c.android.newhome.componentsb.home;

import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;

/** Page B's retry on its failed view: the page checks its store and loads again. */
final class HomeStatusFactory {
    private HomeStatusFactory() {
    }

    static OnStatusActionListener create(HomeFragmentB fragment) {
        return view -> HomeFragmentB.loadHomeAfterLayout(fragment, view);
    }
}
