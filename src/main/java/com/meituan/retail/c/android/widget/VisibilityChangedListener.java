package com.meituan.retail.c.android.widget;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Told when a view that comes and goes (a sticky bar, a page laid over the list) is shown or
 * hidden; it serves too where a VisibilityListener is taken.
 */
public interface VisibilityChangedListener extends VisibilityListener {

    void onShown(@NonNull View view);

    void onHidden(@NonNull View view);

    @Override
    default void onShow(@NonNull View visibilityView) {
        onShown(visibilityView);
    }

    @Override
    default void onHide(@NonNull View visibilityView) {
        onHidden(visibilityView);
    }
}
