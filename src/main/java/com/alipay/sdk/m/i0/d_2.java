package com.alipay.sdk.m.i0;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.util.SharedPrefsHelper;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;

/**
 * The security SDK's stored state as DeskDataUtils reads it: the token CommonUtils.saveUmidtk
 * stored (under key b), decrypted, and whether the user agreed to the privacy terms.
 */
public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    /** The key the token is stored under. */
    public final String b = "umidtk";

    public static d_2 b() {
        return INSTANCE;
    }

    /** The decrypted token stored under key; null when none is stored. */
    public String c(Context context, String key) {
        String stored = SharedPrefsHelper.getValue(context, "xxxwww_v2", key);
        return TextUtils.isEmpty(stored) ? null : com.alipay.sdk.m.y.a_2.d(com.alipay.sdk.m.y.a_2.a(), stored);
    }

    /** Whether the user agreed to the privacy terms; def without a context. */
    public boolean d(Context context, boolean def) {
        return context == null ? def : PrivacyDlgHelper.checkAgreedState(context);
    }
}
