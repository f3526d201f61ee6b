/*
 * Click handler that forwards every click to the scan activity's onActionClick, without looking at
 * which view was clicked.
 */
package com.meituan.android.edfu.mbar.view;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {
    public final QRScanActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onActionClick();
    }

    public ActivityClickListener(QRScanActivity qRScanActivity) {
        this.activity = qRScanActivity;
    }
}
