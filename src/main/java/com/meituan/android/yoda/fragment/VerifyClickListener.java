/*
 * Starts the auth activity when the verify button is clicked. It first logs a statistics click
 * event, then checks that a fixed external package is installed. If the lookup throws
 * NameNotFoundException, it opens the install guide and stops. Otherwise it builds an explicit
 * intent carrying the codes AuthVerifyCallback stored on the fragment, and the result returns to
 * the fragment under request code 208.
 */
package com.meituan.android.yoda.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.yoda.activity.AuthActivity;
import com.meituan.android.yoda.monitor.log.YodaLogger;

public final class VerifyClickListener implements View.OnClickListener {
    public final AuthVerifyCallback parent;
    public VerifyClickListener(AuthVerifyCallback parent)  {
        this.parent = parent;
    }
    @Override
    public final void onClick(View v) {
        YodaLogger.log(parent.fragment.tag, "initView onClick ");
        Statistics.getChannel("techportal")
                .writeModelClick(parent.fragment.getPageInfoKey(), "b_techportal_3kvr063j_mc", null, "c_techportal_2y669ty2");
        try {
            // Only whether the package resolves matters here; the activity list filled in by
            // GET_ACTIVITIES is not read.
            PackageInfo packageInfo = parent.fragment.getContext().getPackageManager().getPackageInfo("cn.cyberIdentity.certification", PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                // no early return here: the auth activity is still launched afterwards
                parent.fragment.openInstallGuide();
            }
        } catch (PackageManager.NameNotFoundException e) {
            YodaLogger.log(parent.fragment.tag, "PackageManager.NameNotFoundException " + e.getMessage());
            parent.fragment.openInstallGuide();
            return;
        }
        Intent intent = new Intent();
        // An explicit component in the host app's own package lets the intent resolve without
        // intent filters. The fragment must be attached, because getActivity() and getContext()
        // are dereferenced.
        intent.setClassName(parent.fragment.getActivity().getPackageName(), AuthActivity.class.getName());
        intent.putExtra("orgId", parent.fragment.verifyTypeCode);
        intent.putExtra("appId", parent.fragment.moduleCode);
        intent.putExtra("type", 0);
        intent.putExtra("bizSeq", parent.fragment.bizSeq);
        parent.fragment.startActivityForResult(intent, 208);
    }
}
