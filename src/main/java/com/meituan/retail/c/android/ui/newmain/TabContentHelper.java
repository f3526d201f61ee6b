package com.meituan.retail.c.android.ui.newmain;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.retail.c.android.newhome.components.home.NewHomeFragment;
import com.meituan.retail.v.android.R;

/**
 * The older main page's tab content: each tab's page is put up in the content container once and
 * shown while its tab is chosen. The home tab's page is the home (NewHomeFragment); the tree names
 * no page for the other tabs, so for them the container shows nothing.
 */
public class TabContentHelper implements MainTabManager.OnTabSelectListener, MainTabManager.HomeListener {

    private static final String TAG_PREFIX = "main_tab_";

    private FragmentActivity activity;
    private ViewGroup container;

    public void attach(Activity activity, ViewGroup container) {
        this.activity = (FragmentActivity) activity;
        this.container = container;
    }

    public void showTab(int tabId) {
        if (activity == null || container == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (MainTabManager.Tab tab : MainTabManager.Tab.values()) {
            Fragment page = manager.findFragmentByTag(TAG_PREFIX + tab.getTabId());
            if (tab.getTabId() == tabId) {
                if (page == null) {
                    page = createPage(tab);
                    if (page != null) {
                        transaction.add(container.getId(), page, TAG_PREFIX + tab.getTabId());
                    }
                } else {
                    transaction.show(page);
                }
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment createPage(MainTabManager.Tab tab) {
        return tab == MainTabManager.Tab.HOME ? new NewHomeFragment() : null;
    }

    @Override
    public void onTabSelected(int tabId) {
        showTab(tabId);
    }

    /** The home chosen again: its column goes back to the top. */
    @Override
    public void onHomeReselected() {
        if (activity == null) {
            return;
        }
        Fragment home = activity.getSupportFragmentManager()
                .findFragmentByTag(TAG_PREFIX + MainTabManager.Tab.HOME.getTabId());
        View column = home == null || home.getView() == null ? null
                : home.getView().findViewById(R.id.ll_scrollable_home);
        if (column != null) {
            column.scrollTo(0, 0);
        }
    }

    public void release() {
        activity = null;
        container = null;
    }
}
