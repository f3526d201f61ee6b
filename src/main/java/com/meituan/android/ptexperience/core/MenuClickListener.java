/*
 * Click handler for the panel's submit action. It asks the SurveyFlow to submit the view's answers
 * with the given callback, then reports a submit click through the shared FeedBackMenuManager2.
 * The report runs after submit, so it reads whatever surveyInfo the manager holds at that moment.
 */
package com.meituan.android.ptexperience.core;

import android.view.View;

import com.meituan.android.ptexperience.view.FeedbackContainerView;

public final class MenuClickListener implements View.OnClickListener {
    public final SurveyFlow menuPanelHolder;
    public final FeedbackContainerView menuView;
    public final SurveyFlow.SubmitCallback callback;

    public MenuClickListener(SurveyFlow menuPanelHolder,
                      FeedbackContainerView menuView,
                      SurveyFlow.SubmitCallback callback) {
        this.menuPanelHolder = menuPanelHolder;
        this.menuView = menuView;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        menuPanelHolder.submit(true, menuView, callback);
        FeedBackMenuManager2.getInstance().reportMenuAction(true, false, menuView);
    }
}
