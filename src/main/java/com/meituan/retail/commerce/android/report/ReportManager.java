package com.meituan.retail.commerce.android.report;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;

import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.core.android.app.AppContext;

/** The page in front as the reports name it, and the page views of pages that send their own. */
public final class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** The statistics key of the page in front; "" when it is no page of the app's base. */
    public String getPageId() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        return activity instanceof BaseActivity ? ((BaseActivity) activity).getPageInfoKey() : "";
    }

    /** The name the goods-detail page uses for getPageId. */
    public String getPageInfoKey() {
        return getPageId();
    }

    /** A page view of the page with this statistics key, under its cid. */
    public void reportPageView(String pageInfoKey, String cid) {
        Statistics.getChannel().writePageView(pageInfoKey, cid, null);
    }
}
