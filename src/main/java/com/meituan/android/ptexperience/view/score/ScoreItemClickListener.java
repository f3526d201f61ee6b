/*
 * Handles a tap on one score item. It moves the single selection of the card to this item, builds
 * a one-element answer array from the question and the item's score text, then passes the item's
 * next question ids and that array to the callback and reports a scoring event. Each listener is
 * bound to one item and to the card's shared selectedItem.
 */
package com.meituan.android.ptexperience.view.score;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.ptexperience.core.FeedBackMenuManager2;
import com.meituan.android.ptexperience.core.ScoreListener;
import com.meituan.android.ptexperience.model.FeedbackParams;
import com.meituan.android.ptexperience.model.Survey;

import java.util.ArrayList;
import java.util.List;

public final class ScoreItemClickListener implements View.OnClickListener {

    public final ScoreGroupView scoreView;
    public final ScoreItemView itemView;
    public final Survey.Data.EntranceData entranceData;
    public final ScoreGroupView.ScoreCallback callback;
    public final FeedbackParams pageInfo;

    public final String scoringMode;

    public ScoreItemClickListener(ScoreGroupView scoreView,
                                  ScoreItemView itemView,
                                  Survey.Data.EntranceData entranceData,
                                  ScoreGroupView.ScoreCallback callback,
                                  FeedbackParams pageInfo) {
        this.scoreView = scoreView;
        this.itemView = itemView;
        this.entranceData = entranceData;
        this.callback = callback;
        this.pageInfo = pageInfo;
        this.scoringMode = "独立打分";
    }

    @Override
    public void onClick(View v) {
        // Deselecting the previous item first keeps only one item selected per card; tapping the
        // selected item again reselects it.
        if (scoreView.selectedItem != null) {
            scoreView.selectedItem.deselect();
        }
        itemView.select();
        scoreView.selectedItem = itemView;

        // The single answer looks like {"questionId": ..., "questionType": ..., "answerContent":
        // "5"}, with answerContent taken from the item's displayed score text.
        JsonArray answers = new JsonArray();
        answers.add(new JsonObject());
        JsonObject answerInfo = answers.get(0).getAsJsonObject();
        answerInfo.addProperty("questionId", entranceData.questionId);
        answerInfo.addProperty("questionType", entranceData.questionType);
        answerInfo.addProperty("answerContent", itemView.getScoreText());

        // The item already returns a copy, and an empty list when none were set. If activity or
        // callback is null, the selection still changes but no callback or report follows.
        List<String> questionIds = new ArrayList<>(scoreView.selectedItem.getQuestionIds());

        // 执行回调
        if (scoreView.activity != null && callback != null) {
            ((ScoreListener) callback).onScoreChanged(questionIds, answers);
            // 埋点 - 打分
            FeedBackMenuManager2.getInstance().reportQuestionShow(
                    scoreView.getContext(), false, entranceData.questionId, scoringMode, pageInfo);
        }
    }
}
