/*
 * Reports whether touch exploration is on, but only while at least one spoken-feedback
 * accessibility service is enabled; with no accessibility manager, or with no such service, it
 * answers false.
 */
package com.meituan.msc.common.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public final class AccessibilityUtils {

    public static boolean isTouchExplorationActive(Context context) {
        boolean isActive = false;
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null) {
            return isActive;
        }
        List<AccessibilityServiceInfo> accessibilityServiceInfos = am
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        // An empty spoken-feedback list means touch exploration enabled through some other kind of
        // service is not counted.
        if (accessibilityServiceInfos.isEmpty()) {
            isActive = false;
        } else {
            isActive = am.isTouchExplorationEnabled();
        }
        return isActive;
    }
}
