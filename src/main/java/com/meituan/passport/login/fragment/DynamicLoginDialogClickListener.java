/*
 * Dialog button listener for the dynamic login fragment; for any button it only writes one module
 * click statistic for that fragment, ignoring both the dialog and the button index.
 */
package com.meituan.passport.login.fragment;

import android.content.DialogInterface;

import com.meituan.passport.utils.StatisticsWriter;

public final class DynamicLoginDialogClickListener implements DialogInterface.OnClickListener {

    public final DynamicAccountLoginFragment fragment;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        StatisticsWriter.writeModelClick2(fragment,
                "b_chdqd2ks", "c_ph4yzc83");
    }

    public DynamicLoginDialogClickListener(DynamicAccountLoginFragment fragment) {
        this.fragment = fragment;
    }
}
