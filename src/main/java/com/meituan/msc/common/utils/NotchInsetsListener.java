/*
 * One-shot insets listener that NotchUtils installs on a decor view: on the first insets dispatch
 * it caches the view's root insets under displayId, sets NotchUtils.hasNotch when the cutout has
 * bounding rects, then removes itself from the view.
 */
package com.meituan.msc.common.utils;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public final class NotchInsetsListener implements View.OnApplyWindowInsetsListener {
    public final Integer displayId;
    public final View view;

    public NotchInsetsListener(Integer displayId, View decorView) {
        this.displayId = displayId;
        this.view = decorView;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        NotchUtils.insetsCache.put(displayId, view.getRootWindowInsets());
        if (view.getRootWindowInsets() != null) {
            DisplayCutout cutout = view.getRootWindowInsets().getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                NotchUtils.hasNotch = true;
            }
        }
        view.setOnApplyWindowInsetsListener(null);
        // Passing the insets on to the view's own onApplyWindowInsets keeps the default insets
        // handling.
        return v.onApplyWindowInsets(insets);
    }
}
