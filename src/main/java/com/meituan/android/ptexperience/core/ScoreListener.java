/*
 * Score callback that records the answers produced by a score change on the SurveyFlow and moves
 * the panel forward. ansList is appended to holder.answers. The submit callback, cast to
 * ShowNextCallback, is then asked to show the next pages for the given ids, with true as the final
 * argument.
 */
package com.meituan.android.ptexperience.core;

import com.google.gson.JsonArray;
import com.meituan.android.cashier.bridge.icashier.ShowNextCallback;
import com.meituan.android.ptexperience.view.FeedbackContainerView;
import com.meituan.android.ptexperience.view.score.ScoreGroupView;

import java.util.List;

public final class ScoreListener implements ScoreGroupView.ScoreCallback {
    public final SurveyFlow holder;
    public final SurveyFlow.SubmitCallback callback;
    public final FeedbackContainerView view;

    public ScoreListener(SurveyFlow holder,
                  SurveyFlow.SubmitCallback callback,
                  FeedbackContainerView view) {
        this.holder = holder;
        this.callback = callback;
        this.view = view;
    }

    public final void onScoreChanged(List pageIds, JsonArray ansList) {
        // Answers are appended rather than replaced, so repeated score changes accumulate in
        // holder.answers.
        holder.answers.addAll(ansList);
        ((ShowNextCallback) callback).showNext(view, pageIds, true);
    }
}
