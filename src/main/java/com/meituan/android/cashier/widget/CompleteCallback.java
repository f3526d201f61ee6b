package com.meituan.android.cashier.widget;

import com.meituan.android.ptexperience.view.FeedbackContainerView;
import com.meituan.android.ptexperience.view.menu.TimeRunTextView;

/**
 * App class whose name the shrinker lost: closes the feedback panel when the completion page's
 * countdown ends.
 */
public final class CompleteCallback implements TimeRunTextView.CountdownListener, CountdownFinishHandler {
    public final FeedbackContainerView container;

    public CompleteCallback(FeedbackContainerView container) {
        this.container = container;
    }

    @Override
    public void onCountdownFinished() {
        FeedbackContainerView.hideContainer(container);
    }
}
