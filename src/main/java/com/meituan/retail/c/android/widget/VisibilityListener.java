package com.meituan.retail.c.android.widget;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Told when a view that comes and goes (a sticky header) is shown or hidden.
 */
public interface VisibilityListener {

    void onShow(@NonNull View visibilityView);

    void onHide(@NonNull View visibilityView);
}
