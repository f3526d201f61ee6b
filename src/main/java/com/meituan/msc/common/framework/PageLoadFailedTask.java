/*
 * Carries the arguments of one page-load-failure notification and passes them to each
 * IPageLoadFailedListener that MSCListenerHub.dispatch sets as its target.
 */
package com.meituan.msc.common.framework;

import android.app.Activity;

import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;

import java.util.Map;

public final class PageLoadFailedTask extends MSCListenerHub.ListenerTask<IPageLoadFailedListener> {

    public final Activity activity;
    public final String searchType;
    public final String searchKey;
    public final boolean loadSuccess;
    public final String errorMsg;
    /**
     * The only constructor sets this to null, so listeners always receive null for the extras
     * argument.
     */
    public final Map extras;

    public PageLoadFailedTask(Activity activity, String searchType, String searchKey, boolean loadSuccess, String errorMsg) {
        this.activity = activity;
        this.searchType = searchType;
        this.searchKey = searchKey;
        this.loadSuccess = loadSuccess;
        this.errorMsg = errorMsg;
        this.extras = null;
    }

    @Override
    public void onDispatch(IPageLoadFailedListener target) {
        target.onPageLoadFailed(activity, searchType, searchKey, loadSuccess, errorMsg, extras);
    }
}
