package com.meituan.retail.c.android.newhome.componentsb.homepageC3;

import android.view.View;

/**
 * What the page holding the C3 store's home does for it: follows its content's scroll with the
 * page's own (title bar, tabs), loads the title bar's tool box, and moves the store pop with its
 * anchor.
 */
public interface C3Callback {
    void onContentScroll(int index, int total);

    void onContentScrollTo(int index);

    void requestToolBox();

    void updatePoiSelectPop(View anchorView);
}
