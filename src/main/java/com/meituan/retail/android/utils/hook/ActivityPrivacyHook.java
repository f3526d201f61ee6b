/*
 * Sends the user to the privacy dialog before a hooked Activity can run, whenever agreement has
 * not been recorded. interceptPrivacy asks shouldInterceptForPrivacy, and on interception starts
 * PrivacyDlgParentActivity carrying the activity's original intent, then finishes the current
 * activity.
 */
package com.meituan.retail.android.utils.hook;

import android.app.Activity;
import android.content.Intent;

import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgParentActivity;
import com.meituan.retail.android.router.RouterActivity;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.PrivacyUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.manipulator.runtime.OptionalHolder;

public final class ActivityPrivacyHook {
    /**
     * When PatchProxy.isSupport reports a redirect registered here for a method, that method
     * returns the dispatched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static OptionalHolder interceptPrivacy(Object target) {
        if (PatchProxy.isSupport(new Object[]{target}, null, changeQuickRedirect, 9089751)) {
            return (OptionalHolder) PatchProxy.accessDispatch(new Object[]{target}, null, changeQuickRedirect, 9089751);
        }
        // target must be an Activity; any other object makes this cast throw ClassCastException.
        Activity activity = (Activity) target;
        if (shouldInterceptForPrivacy(activity)) {
            final Intent intent = new Intent(activity, PrivacyDlgParentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The original intent is passed through toViewIntent and given the activity's class
            // loader so its extras can be unparceled later. It travels as _originRealIntent, with
            // RouterActivity named as the class to open afterwards.
            final Intent realIntent = PrivacyUtils2.toViewIntent(activity.getIntent());
            realIntent.setExtrasClassLoader(activity.getClassLoader());
            intent.putExtra("_originRealIntent", realIntent);
            intent.putExtra("_isShowPrivacyDialog", false);
            intent.putExtra("_targetActivityClass", RouterActivity.class.getName());
            Logger2.logDebug("RouterActivityHook", "未同意授权过隐私协议，需要展示隐私弹窗，intent:" + intent);
            activity.startActivity(intent);
            activity.finish();
            // A holder with a value: the hooked method returns at once.
            return OptionalHolder.ofNullValueRaw();
        }
        // An empty holder: the hooked method runs its own body.
        return OptionalHolder.emptyHolder();
    }

    private static boolean shouldInterceptForPrivacy(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 12227617)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 12227617);
        }
        // Intercept only when agreement is not recorded and recommendAllowed is off; either one
        // being true lets the activity run.
        return !PrivacyDlgHelper.checkAgreedState(activity) && !PrivacyUtils2.recommendAllowed;
    }
}
