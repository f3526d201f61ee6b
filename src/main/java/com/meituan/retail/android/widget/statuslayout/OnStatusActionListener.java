package com.meituan.retail.android.widget.statuslayout;

import android.view.View;

/**
 * Told when the user taps the retry view of a status layout.
 */
public interface OnStatusActionListener {

    void onRetry(View v);

    /** A retry that failed again; nothing by default. */
    default void onFailedRetry() {
    }

    /** The action view of the empty page (its back view); nothing by default. */
    default void onEmptyAction() {
    }
}
