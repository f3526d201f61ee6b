package com.meituan.retail.commerce.android.report;

import android.app.Activity;

import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.core.android.app.AppContext;

/** The page in front as the reports name it. */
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
}
