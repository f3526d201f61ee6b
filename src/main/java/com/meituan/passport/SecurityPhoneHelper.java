package com.meituan.passport;

import android.content.Context;

import com.dianping.titans.utils.StorageUtil;

/**
 * The masked phone number the operator prefetched, for a process other than the one that ran the
 * prefetch: OperatorLoginManager.saveMaskedMobile keeps it in the shared store of the app.
 */
public final class SecurityPhoneHelper {

    public static final String KEY_MASKED_MOBILE = "Channel.Account.SIMMaskMobile";

    private SecurityPhoneHelper() {
    }

    /** "" when no number was kept (or packageName is not this app). */
    public static String getSecurityPhoneForPackage(Context context, String packageName) {
        if (context == null || !context.getPackageName().equals(packageName)) {
            return "";
        }
        return StorageUtil.getSharedValue(context, KEY_MASKED_MOBILE);
    }
}
