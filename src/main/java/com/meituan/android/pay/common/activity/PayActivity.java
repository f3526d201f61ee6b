/*
 * Hosts a payment container page and hands its lifecycle to a launcher chosen from the launching
 * intent. Each callback is final, runs the platform's super call first and then forwards to the
 * launcher, so the launcher set in onCreate is the one every later callback uses.
 */
package com.meituan.android.pay.common.activity;

import android.os.Bundle;

import com.meituan.android.pay.base.container.PayAdapterActivity;
import com.meituan.android.pay.common.activity.launcher.LauncherFactory;
import com.meituan.android.pay.common.activity.launcher.LauncherImpl;
import com.meituan.retail.v.android.R;

public class PayActivity extends PayAdapterActivity {
    public LauncherImpl launcher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the launcher exists, since a fragment launcher adds its
        // fragment into R.id.container, which this layout provides.
        setContentView(R.layout.pay_container_layout);
        this.launcher = (LauncherImpl) LauncherFactory.createLauncher(this);
        launcher.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        launcher.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        launcher.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        launcher.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        launcher.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        launcher.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        launcher.onStop();
    }
}
