/*
 * Runs on the handler it is posted to. It builds a SurveyView for the context's activity from the
 * cid, entrance source and JSON strings in ShowFeedBackParam, loads the survey, moves to the
 * requested page and shows it. The submit result goes back through ShowFeedBackCallback; failures
 * go through callback.onFail.
 */
package com.meituan.android.ptexperience.msi;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.android.ptexperience.view.score.SurveyView;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.ptcem.base.ShowFeedBackParam;
import com.sankuai.common.utils.JsonUtils;

/**
 * 展示 score 问卷
 */
public final class ShowFeedBackTask implements Runnable {
    public final ApiContext msiContext;
    public final ApiCallback callback;
    public final ShowFeedBackParam param;

    public ShowFeedBackTask(ApiContext msiContext, ApiCallback callback, ShowFeedBackParam param) {
        this.msiContext = msiContext;
        this.callback = callback;
        this.param = param;
    }


    /**
     * Fails with 10001 for a missing context or when loadSurvey returns false.
     */
    @Override
    public final void run() {
        if (msiContext == null) {
            callback.onFail(10001, "msiContext is null");
            return;
        }
        final Activity activity = msiContext.getActivity();
        final SurveyView surveyView = new SurveyView(activity, param.cid, param.entranceSource);
        // Both survey payloads arrive as strings and are parsed into JsonObject before loadSurvey
        // uses them.
        final JsonObject originSurveyData = JsonUtils.parseJsonObject(param.originSurveyData);
        final JsonObject sourceSurveyInfo = JsonUtils.parseJsonObject(param.sourceSurveyInfo);
        if (surveyView.loadSurvey(originSurveyData, sourceSurveyInfo)) {
            // selectPage runs only after a successful load and before showSurvey, so the survey
            // opens on param.index.
            surveyView.selectPage(param.index);
            // Wrapping the same callback sends the submit result back to the caller that started
            // this task.
            surveyView.showSurvey(new ShowFeedBackCallback(callback));
        } else {
            callback.onFail(10001, "loadSurvey failed");
        }
    }
}
