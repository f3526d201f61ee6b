package com.meituan.retail.c.android.newhome.main2;

import android.content.Intent;
import android.os.Bundle;

/**
 * The food market main page's home side, under the names that page calls: the older main page's
 * HomeController (the shown tab, the address chooser and its answer).
 */
public class HomeController extends com.meituan.retail.c.android.ui.newmain.HomeController {

    public void init(Intent intent, Bundle savedInstanceState) {
        handleIntent(intent, savedInstanceState);
    }

    public void onTabSelected(int tabId) {
        showTab(tabId);
    }

    /** Opens the address chooser; the chooser has one style, whatever page style is asked. */
    public void showChooseAddress(int pageStyle) {
        showChooseAddress();
    }

    public void destroy() {
        release();
    }
}
