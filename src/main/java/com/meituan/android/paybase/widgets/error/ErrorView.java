package com.meituan.android.paybase.widgets.error;

import com.meituan.android.paybase.widgets.status.StatusView;

/**
 * A page's load-failed state as the face pay pages name it: the pay pages' status view.
 */
public final class ErrorView {

    private ErrorView() {
    }

    /** Told when the user asks to load again. */
    public interface RetryListener extends StatusView.RetryListener {
    }
}
