package com.meituan.retail.c.android.newhome.main2;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.retail.c.android.newhome.newmain.NewMainHelper;
import com.meituan.retail.c.android.ui.newmain.MainTabManager;

/**
 * The food market main page's tabs, under the names that page calls: the older main page's
 * MainTabManager. A store or city change, or an answer from a page the tabs opened, shows the
 * current tab again, so its page reloads.
 */
public class MainTabManager2 extends MainTabManager {

    public void init(Intent intent, Bundle savedInstanceState) {
        handleIntent(intent, savedInstanceState);
    }

    public void setMainHelper(NewMainHelper helper) {
        addLifecycleListener(helper);
    }

    public void onStart() {
        resume();
    }

    public void handleNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public void refresh() {
        reselect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reselect();
    }

    public void destroy() {
        release();
    }
}
