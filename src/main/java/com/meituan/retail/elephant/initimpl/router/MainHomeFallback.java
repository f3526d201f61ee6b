/*
 * Receives the outcome of the location dialog for a held route. On success it publishes locating
 * state 2 and lets the route continue. On failure it opens the home tab instead and ends the
 * original route with 200, so its target is not opened.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.app.Activity;

import com.meituan.retail.c.android.mrn.MrnPoiUtils;
import com.meituan.retail.c.android.newhome.newmain.router.LocationDialogHelper;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.sankuai.waimai.router.core.UriCallback;

public final class MainHomeFallback implements LocationDialogHelper.Callback2 {
    public final UriCallback callback;
    public final Activity activity;

    public MainHomeFallback(UriCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        MrnPoiUtils.notifyPoiLocatingState(2);
        callback.proceed();
    }

    @Override
    public void onFailure() {
        LogUtils3.logInfo("retail_poi", "init poi error opening target page failed  go to main home tab");
        NavigationUtils.openUrl(activity, "/main?tab=home");
        callback.onComplete(200);
    }
}
