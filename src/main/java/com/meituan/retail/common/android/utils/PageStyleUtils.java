/*
 * Opens the address-choice page with a given page style, but only while the activity still exists
 * and is not finishing.
 */
package com.meituan.retail.common.android.utils;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PageStyleUtils {
    /**
     * @param activity  当前的页面
     * @param pageStyle 页面样式
     */
    public static void showPageWithStyle(Activity activity, int pageStyle) {

        if (PatchProxy.isSupport(new Object[]{activity, new Integer(pageStyle)}, null, changeQuickRedirect, 15786204)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(pageStyle)}, null, changeQuickRedirect, 15786204);
            return;
        }
        boolean activityGone;
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 944394)) {
            activityGone = (boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 944394);
        } else {
            // A null, destroyed or finishing activity skips the launch without any signal to the
            // caller.
            activityGone = activity == null || activity.isDestroyed() || activity.isFinishing();
        }
        if (!activityGone) {
            Bundle bundle = new Bundle();
            // The style travels under the "pageStyle" key in the bundle passed to
            // openChooseAddress, which routes with request code 1.
            bundle.putInt("pageStyle", pageStyle);
            NavigationUtils.openChooseAddress(activity, bundle);
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
