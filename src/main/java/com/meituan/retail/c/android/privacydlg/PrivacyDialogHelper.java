package com.meituan.retail.c.android.privacydlg;

import android.content.Context;

import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;

/** The privacy agreement state, as the older screens ask for it. */
public final class PrivacyDialogHelper {

    private PrivacyDialogHelper() {
    }

    public static boolean isPrivacyAgreed(Context context) {
        return PrivacyDlgHelper.checkAgreedState(context);
    }
}
