/*
 * Handles a back click on the verify-password screen by reporting an analytics event and a
 * CatReporter entry, then asking the host activity to handle back.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.util.Objects;

public final class BackClickListener implements View.OnClickListener {
    public final MetricsHelper fragment;

    public BackClickListener(MetricsHelper metricsHelper) {
        this.fragment = metricsHelper;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        int i = MetricsHelper.shippingAddress;
        // Throws a NullPointerException before any reporting if the listener was built with no
        // fragment.
        Objects.requireNonNull(fragment);
        AnalyseUtils.reportEvent("b_29tz49g5", null);
        CatReporter.report("paybiz_verify_platform_password", -9854);
        ComponentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, so the back press is skipped.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
