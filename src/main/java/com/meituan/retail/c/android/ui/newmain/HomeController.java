package com.meituan.retail.c.android.ui.newmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.retail.c.android.newhome.components.shippingaddress.ChooseShoppingAddressActivity;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiInfo;

/**
 * The older main page's home side: the tab it shows, the address chooser it opens (from the
 * intent's "main_page_jump_to_choose_address" or on request), and the chooser's answer, whose
 * store becomes the app's store.
 */
public class HomeController {

    static final int REQUEST_CHOOSE_ADDRESS = 1;
    private static final String KEY_SHOWN_TAB = "home_shown_tab";

    private Activity activity;
    private MainTabManager.TabController tabs;
    private int shownTabId = -1;
    private boolean visible;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void bindTabs(MainTabManager.TabController tabs) {
        this.tabs = tabs;
    }

    /** A fresh page opens the address chooser when its intent asks for it. */
    public void handleIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            shownTabId = savedInstanceState.getInt(KEY_SHOWN_TAB, shownTabId);
        } else if (intent != null && intent.getBooleanExtra("main_page_jump_to_choose_address", false)) {
            showChooseAddress();
        }
    }

    /** The page's intent becomes the new one. */
    public void handleNewIntent(Intent intent) {
        if (activity != null) {
            activity.setIntent(intent);
        }
    }

    public void showTab(int tabId) {
        shownTabId = tabId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_SHOWN_TAB, shownTabId);
    }

    /** Goes to the home tab and opens the address chooser on the app's address. */
    public void showChooseAddress() {
        if (activity == null) {
            return;
        }
        if (tabs != null) {
            tabs.selectTab(MainTabManager.Tab.HOME.getTabId());
        }
        PoiManager poiManager = PoiManager.getInstance();
        ChooseShoppingAddressActivity.start(activity, poiManager.getCurrentAddress(), poiManager.isPoiValid(),
                REQUEST_CHOOSE_ADDRESS);
    }

    /** A store chosen in the address chooser becomes the app's store. */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_ADDRESS || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Object poi = data.getSerializableExtra("extra_chosen_poi");
        if (poi instanceof PoiInfo) {
            PoiManager.getInstance().updatePoi((PoiInfo) poi, "home");
        }
    }

    public void release() {
        activity = null;
        tabs = null;
    }
}
