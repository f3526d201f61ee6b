/*
 * Maps an Android View visibility constant to its name for readable output, and returns "Unknown"
 * for any other int.
 */
package com.meituan.retail.common.android.utils;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class VisibilityUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String visibilityName(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, null, changeQuickRedirect, 2229339)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, null, changeQuickRedirect, 2229339);
        }
        switch (visibility) {
            case View.VISIBLE:
                return "VISIBLE";
            case View.INVISIBLE:
                return "INVISIBLE";
            case View.GONE:
                return "GONE";
            // Any value other than the three View constants, including combined flags, lands here.
            default:
                return "Unknown";
        }
    }
}
