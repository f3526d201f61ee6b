/*
 * Panel callback that refreshes the submit button when the phone input trigger changes. The
 * previous value lives in the shared state map under lastPhoneInputTrigger. Only a change updates
 * that value and recomputes whether submission is enabled, using SurveyFlow.allRequiredAnswered
 * over the page's must-answer list and flags.
 */
package com.meituan.android.ptexperience.core;

import com.meituan.android.ptexperience.callback.PanelCallback;
import com.meituan.android.ptexperience.view.FeedbackContainerView;

import java.util.Map;

public final class PhoneInputListener implements PanelCallback {
    public final SurveyFlow holder;
    public final Map state;
    public final FeedbackContainerView view;

    public PhoneInputListener(SurveyFlow holder,
                       Map state,
                       FeedbackContainerView view) {
        this.holder = holder;
        this.state = state;
        this.view = view;
    }

    @Override
    public void onStateChanged(boolean value) {
        // The key must already hold a Boolean before the first call, because it is unboxed without
        // a null check.
        Boolean lastTrigger = (Boolean) state.get("lastPhoneInputTrigger");
        if (value != lastTrigger.booleanValue()) {
            state.put("lastPhoneInputTrigger", value);
            view.setSubmitBtnStatue(holder.allRequiredAnswered(holder.mustAnswerOnPage, holder.flags));
        }
    }
}
