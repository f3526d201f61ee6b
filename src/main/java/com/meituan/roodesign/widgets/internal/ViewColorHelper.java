package com.meituan.roodesign.widgets.internal;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.roodesign.widgets.resources.ViewColorResolver;

/**
 * Internal public API for reading view colors.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ViewColorHelper {

    /**
     * Provides the color of the given view as resolved by {@link ViewColorResolver}.
     *
     * @param view View instance to get color from
     * @return Color of the specified view
     */
    @ColorInt
    public static int getColor(@NonNull View view) {
        // Delegates to ViewColorResolver, so callers outside the resources package read colors
        // through the same resolution rules.
        return ViewColorResolver.getColor(view);
    }
}
