/*
 * Helpers that detect a running screen reader and move accessibility focus to a view.
 */
package com.meituan.msi.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.meituan.msi.MsiEnvironment;

/**
 * 无障碍相关util
 */
public final class AccessibilityUtils {

    /**
     * 是否开启无障碍模式
     */
    public static boolean isScreenReaderEnabled() {
        AccessibilityManager am = (AccessibilityManager) MsiEnvironment.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Counts as enabled only when at least one spoken-feedback service is enabled and touch
        // exploration is on. A missing manager gives false.
        return am != null && !am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty() && am.isTouchExplorationEnabled();
    }

    public static void focusForAccessibility(View view, boolean focus) {
        if (focus && view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // The view is made focusable first, then the hover-enter event is posted with a 1 ms
            // delay rather than sent at once. A false focus or a null view does nothing.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }, 1);
        }
    }
}
