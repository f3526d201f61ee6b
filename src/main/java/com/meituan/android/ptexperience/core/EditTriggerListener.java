/*
 * Panel callback that re-evaluates the submit button when the edit trigger state flips. The last
 * seen value is kept in the shared state map under lastEditTriggerColor. Only on a change does it
 * ask the SurveyFlow whether every required question on the page is answered.
 */
package com.meituan.android.ptexperience.core;

import com.meituan.android.ptexperience.callback.PanelCallback;
import com.meituan.android.ptexperience.view.FeedbackContainerView;

import java.util.Map;

public final class EditTriggerListener implements PanelCallback {
    public final SurveyFlow holder;
    public final Map state;
    public final FeedbackContainerView view;

    public EditTriggerListener(SurveyFlow holder,
                        Map state,
                        FeedbackContainerView view) {
        this.holder = holder;
        this.state = state;
        this.view = view;
    }

    @Override
    public void onStateChanged(boolean value) {
        // Repeated calls with the same value do nothing. The map must already hold a Boolean under
        // this key before the first call, because the value is unboxed directly.
        if (value != ((Boolean) state.get("lastEditTriggerColor")).booleanValue()) {
            state.put("lastEditTriggerColor", value);
            view.setSubmitBtnStatue(holder.allRequiredAnswered(holder.mustAnswerOnPage, holder.flags));
        }
    }
}
