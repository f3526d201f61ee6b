package com.meituan.retail.android.widget.statuslayout;

import android.view.View;

/**
 * Told when the user taps the retry view of a status layout, and of its other actions.
 */
public interface OnStatusActionListener extends OnRetryListener {

    @Override
    void onRetry(View v);

    /** A retry that failed again; nothing by default. */
    default void onFailedRetry() {
    }

    /** The back view of the error page was tapped; nothing by default. */
    default void onEmptyAction() {
    }

    /** Leaves the page from its error view's back view; tells onEmptyAction by default. */
    default void exitPage() {
        onEmptyAction();
    }
}
