/*
 * Handles the result of a permission request for the main page. On a grant, it resets the POI
 * locating state and asks PoiManager to locate again from home. In every case it then tells the
 * host the permission was handled.
 */
package com.meituan.retail.android.plugin;

import android.app.Activity;

import com.meituan.retail.c.android.mrn.MrnPoiUtils;
import com.meituan.retail.home.android.newhome.main2.HomeLocationManager;
import com.meituan.retail.core.android.permission.PermissionCallback;
import com.meituan.retail.android.poi.PoiManager;

public final class PermissionResultHandler implements PermissionCallback{
    public final MainPageLifecycle host;

    public PermissionResultHandler(MainPageLifecycle host) {
        this.host = host;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            // 授权后从首页重试
            Activity activity = host.getActivity();
            // With no activity from the host, the retry is skipped but onPermissionHandled still
            // runs.
            if (activity != null) {
                MrnPoiUtils.notifyPoiLocatingState(0);
                PoiManager.getInstance().requestPoi(activity, "FROM_HOME_RETRY", HomeLocationManager.getInstance());
            }
        }
        host.onPermissionHandled();
    }
}
