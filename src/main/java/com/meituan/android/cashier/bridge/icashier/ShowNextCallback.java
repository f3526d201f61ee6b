package com.meituan.android.cashier.bridge.icashier;

import com.meituan.android.ptexperience.core.SurveyFlow;
import com.meituan.android.ptexperience.view.FeedbackContainerView;

import java.util.List;

/**
 * App class whose name the shrinker lost: the feedback survey's "go on" callback. Its type code
 * picks the arm; the survey's code 3 shows the next page of the flow (the completion page once no
 * question is left).
 */
public final class ShowNextCallback implements SurveyFlow.SubmitCallback {
    public final Object target;
    public final int type;

    public ShowNextCallback(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    /** After a submit: the pages of the given questions, or the completion page. */
    public void onNext(FeedbackContainerView container, List<String> questionIds, boolean reportResult) {
        SurveyFlow.showNextPage((SurveyFlow) target, container, questionIds, reportResult);
    }

    /** After a score was picked: the pages its answer leads to. */
    public void showNext(FeedbackContainerView container, List<String> questionIds, boolean reportResult) {
        SurveyFlow.showNextPage((SurveyFlow) target, container, questionIds, reportResult);
    }
}
