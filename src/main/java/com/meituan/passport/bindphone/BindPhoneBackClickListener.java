/*
 * Handles the back button on the carrier bind page. It reports the back action through the host
 * activity, then either shows a retain dialog that carries the navigation node or goes back at
 * once.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

public final class BindPhoneBackClickListener implements View.OnClickListener {

    public final NavigationListener activityRef;
    public final NavagateNode navagateNode;

    public BindPhoneBackClickListener(final NavigationListener activityRef,
                                final NavagateNode navagateNode) {
        this.activityRef = activityRef;
        this.navagateNode = navagateNode;
    }

    @Override
    public final void onClick(final View view) {
        final NavigationListener reference = activityRef;
        final NavagateNode node = navagateNode;
        BindPhoneActivity.reportBack(reference.host, "运营商绑定");
        BindPhoneActivity activity = reference.host;
        // While the host's retain-pending flag is set, back opens the retain dialog with the
        // continue-login text instead of leaving the page. Otherwise the activity's normal back
        // handling runs.
        if (activity.chinaMobileRetainPending) {
            activity.showRetainDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content),
                    Utils.getString(R.string.passport_bind_continue_login), node);
        } else {
            activity.onBackPressed();
        }
    }
}
