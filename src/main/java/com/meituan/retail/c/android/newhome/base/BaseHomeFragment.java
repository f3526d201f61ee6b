package com.meituan.retail.c.android.newhome.base;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.trace.TraceReporter;
import com.meituan.retail.c.android.ui.base.RetailBaseFragment;

import java.util.HashMap;
import java.util.Set;

/**
 * Page B's base: the retail page fragment under the names page B gives its hooks. Coming into and
 * out of sight, the page values, the title views under the status bar, the statistics id and the
 * status bar's colour and style are the retail fragment's; the page's trace key names its load.
 */
public abstract class BaseHomeFragment extends RetailBaseFragment {

    /** The page came into (true) or went out of (false) the person's sight. */
    public void onFragmentVisibleHint(boolean visibleToUser) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        onFragmentVisibleHint(isVisibleToUser);
    }

    /** The page's values for its reports. */
    @Nullable
    public HashMap<String, Object> getPageExtras() {
        return null;
    }

    @Nullable
    @Override
    public HashMap<String, Object> getPageValues() {
        return getPageExtras();
    }

    /** The ids of the page's own views that the status bar lies over. */
    public Set<Integer> addTopViewIds(Set<Integer> set) {
        return set;
    }

    @Override
    public Set<Integer> addHiddenTitleId(Set<Integer> ids) {
        return addTopViewIds(ids);
    }

    /** The page's id in the statistics. */
    @NonNull
    public String getCid() {
        return getPageName();
    }

    @Override
    public String getPageCid() {
        return getCid();
    }

    @ColorRes
    public int getStatusBarColorRes() {
        return super.getStatusBarColor();
    }

    @Override
    public int getStatusBarColor() {
        return getStatusBarColorRes();
    }

    /** Whether the page lays the status bar over its content. */
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return isImmersive();
    }

    /** Whether the page's content keeps clear of the status bar. */
    public boolean fitsStatusBar() {
        return true;
    }

    /** The status bar's text style: 0 the host's, 1 dark text. */
    public int getStatusBarMode() {
        return 0;
    }

    /** Whether the page view is reported. */
    public boolean shouldReportPageView() {
        return false;
    }

    /** The page is asked to load again. */
    public void onPageReload() {
    }

    /**
     * The device is located again, so that the location cache (which the store checks read) holds
     * where the person is now.
     */
    protected void checkLocation() {
        PoiManager.getInstance().locate();
    }

    /** The signed-in account changed: the page is asked to load again. */
    protected void refreshAccountState() {
        onPageReload();
    }

    /** The key the page's load is traced under, from its creation to its first data. */
    protected String getTraceKey() {
        return "home_page_" + getPageName();
    }

    /** The page's first data came: its load trace ends. */
    protected void onPageDataReady() {
        TraceReporter.getInstance().end(getTraceKey());
    }
}
