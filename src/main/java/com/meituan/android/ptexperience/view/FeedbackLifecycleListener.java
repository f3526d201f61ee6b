/*
 * Foreground listener that asks FeedBackMenuManager2 to report the survey id each time the app
 * returns to the foreground; going to the background does nothing. FeedbackContainerView adds it
 * in showSubmitView and removes it on detach.
 */
package com.meituan.android.ptexperience.view;

import com.meituan.android.ptexperience.core.FeedBackMenuManager2;
import com.sankuai.meituan.Lifecycle.ForegroundListener;

public final class FeedbackLifecycleListener implements ForegroundListener {
    @Override
    public void onForeground() {
        FeedBackMenuManager2.getInstance().reportSurveyId();
    }

    @Override
    public void onBackground() {
    }
}
