package com.meituan.retail.c.android.ui.newmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The older main page's tabs: which one is shown (from the saved state or the intent's
 * "extra_tab"), and the listeners told when another tab is chosen or the home tab is chosen
 * again. The enum names the tabs as the older actions do; the value is the "extra_tab" extra.
 */
public class MainTabManager {

    private static final String KEY_TAB = "extra_tab";

    private final List<OnTabSelectListener> selectListeners = new ArrayList<>();
    private final List<HomeListener> homeListeners = new ArrayList<>();
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    private final TabController tabController = new TabController() {
        @Override
        public void selectTab(int tabId) {
            select(Tab.ofTabId(tabId));
        }

        @Override
        public int getCurrentTabId() {
            return currentTab.getTabId();
        }
    };
    private Activity activity;
    private Tab currentTab = Tab.HOME;

    public MainTabManager() {
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void handleIntent(Intent intent) {
        handleIntent(intent, null);
    }

    /** The tab kept in the saved state, else the one the intent names; neither: the tab stays. */
    public void handleIntent(Intent intent, Bundle savedInstanceState) {
        int tabId = savedInstanceState == null ? -1 : savedInstanceState.getInt(KEY_TAB, -1);
        if (tabId < 0 && intent != null) {
            tabId = intent.getIntExtra(KEY_TAB, -1);
        }
        if (tabId >= 0) {
            select(Tab.ofTabId(tabId));
        }
    }

    private void select(Tab tab) {
        if (tab == currentTab) {
            if (tab == Tab.HOME) {
                for (HomeListener listener : new ArrayList<>(homeListeners)) {
                    listener.onHomeReselected();
                }
            }
            return;
        }
        currentTab = tab;
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onTabShown(tab.name());
        }
        for (OnTabSelectListener listener : new ArrayList<>(selectListeners)) {
            listener.onTabSelected(tab.getTabId());
        }
    }

    /** The current tab's page shows again: its listeners are told it anew. */
    protected void reselect() {
        for (OnTabSelectListener listener : new ArrayList<>(selectListeners)) {
            listener.onTabSelected(currentTab.getTabId());
        }
    }

    public TabController getTabController() {
        return tabController;
    }

    public Tab getCurrentTab() {
        return currentTab;
    }

    public int[] getTabIds() {
        Tab[] tabs = Tab.values();
        int[] ids = new int[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            ids[i] = tabs[i].getTabId();
        }
        return ids;
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_TAB, currentTab.getTabId());
    }

    /** The page is seen again: the lifecycle listeners are told that its tab shows. */
    public void resume() {
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onTabShown(currentTab.name());
        }
    }

    public void addOnTabSelectListener(OnTabSelectListener listener) {
        selectListeners.add(listener);
    }

    public void removeOnTabSelectListener(OnTabSelectListener listener) {
        selectListeners.remove(listener);
    }

    public void addHomeListener(HomeListener listener) {
        homeListeners.add(listener);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void release() {
        selectListeners.clear();
        homeListeners.clear();
        lifecycleListeners.clear();
        activity = null;
    }

    /** Chooses the tabs for the page's other parts. */
    public interface TabController {
        void selectTab(int tabId);

        int getCurrentTabId();
    }

    public interface OnTabSelectListener {
        void onTabSelected(int tabId);
    }

    /** Told when the home tab is chosen while it shows. */
    public interface HomeListener {
        void onHomeReselected();
    }

    /** Told which tab shows, when it changes or the page is seen again. */
    public interface LifecycleListener {
        void onTabShown(String tabName);
    }

    public enum Tab {
        HOME(com.meituan.retail.c.android.newhome.main2.Tab.HOME),
        CATEGORY(com.meituan.retail.c.android.newhome.main2.Tab.CATEGORY),
        MINE(com.meituan.retail.c.android.newhome.main2.Tab.MINE);

        private final com.meituan.retail.c.android.newhome.main2.Tab tab;

        Tab(com.meituan.retail.c.android.newhome.main2.Tab tab) {
            this.tab = tab;
        }

        public int getValue() {
            return tab.getIndex();
        }

        public int getId() {
            return tab.getIndex();
        }

        public int getIndex() {
            return tab.getIndex();
        }

        public int getTabId() {
            return tab.getIndex();
        }

        /** The tab of an id; an id that is no tab gives HOME. */
        public static Tab ofTabId(int tabId) {
            for (Tab tab : values()) {
                if (tab.getTabId() == tabId) {
                    return tab;
                }
            }
            return HOME;
        }

        /** The tab of an upper-cased name; a name that is no tab gives HOME. */
        public static Tab fromName(String name) {
            return valueOf(com.meituan.retail.c.android.newhome.main2.Tab.fromName(name).name());
        }
    }
}
