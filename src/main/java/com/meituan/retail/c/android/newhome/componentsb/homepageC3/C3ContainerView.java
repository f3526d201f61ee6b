package com.meituan.retail.c.android.newhome.componentsb.homepageC3;

import android.view.View;

/**
 * The page that holds the C3 store's home: its title bar asks it for the store and location pops,
 * its address header tells it of taps and of its first layout.
 */
public interface C3ContainerView {
    void showPoiSelectPop(View anchorView);

    default void showLocationPop(View anchorView) {
    }

    default void onHeaderClick(View header) {
    }

    default void onHeaderLaidOut(View header) {
    }
}
