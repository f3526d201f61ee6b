/*
 * Writes a warning log whenever the system accessibility state changes, labelling the new state
 * with the open or close string from the activity's resources.
 */
package com.meituan.passport;

import android.view.accessibility.AccessibilityManager;

import com.dianping.networklog.Logan;
import com.meituan.retail.v.android.R;

public final class AccessibilityStateListener implements AccessibilityManager.AccessibilityStateChangeListener {

    public final LoginActivity activity;

    public AccessibilityStateListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccessibilityStateChanged(boolean enabled) {
        String on = activity.getResources().getString(R.string.passport_accessibility_open);
        String off = activity.getResources().getString(R.string.passport_accessibility_close);
        // For example, enabled true gives "LoginActivity-->, Accessibility mode is " followed by
        // the open string; both strings are looked up on every change.
        String annotation = "LoginActivity-->, Accessibility mode is " + (enabled ? on : off);
        Logan.w(annotation, 3);
    }

}
