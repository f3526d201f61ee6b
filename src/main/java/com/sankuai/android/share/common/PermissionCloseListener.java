/*
 * Ends the hosting activity when the permission dialog reports a refusal. Before finishing, it
 * tells a SharePanelListener that the selection failed; open does nothing.
 */
package com.sankuai.android.share.common;

import android.app.Activity;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.SharePanelListener;

public final class PermissionCloseListener implements PermissionDialogFragment.PermissionListener {
    public final PosterShareFragment host;
    public final Activity activity;

    public PermissionCloseListener(PosterShareFragment host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {
        Activity activity = this.activity;
        // Returns early if the activity is already finishing, so neither the failure report nor a
        // second finish happens.
        if (activity.isFinishing()) {
            return;
        }

        // Only a SharePanelListener receives the result; any other listener type hears nothing
        // before the activity closes.
        if (host.shareListener != null && host.shareListener instanceof SharePanelListener) {
            SelectShareData selectShareData = new SelectShareData();
            selectShareData.status = OnShareListener.ShareStatus.FAILED;
            ((SharePanelListener) host.shareListener).onSelectConfirm(selectShareData);
        }

        activity.finish();
    }
}
