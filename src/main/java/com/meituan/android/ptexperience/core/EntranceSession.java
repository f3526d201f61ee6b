/*
 * Holds the state of one entrance-scoring prompt: the bound survey data, the entrance question and
 * the index of the chosen answer. validateSurvey checks a survey response before use and reports
 * each outcome to Skyeye. bind then stores the data and builds the FeedbackParams, setChoiceIndex
 * records the pick, and submitAnswer turns that pick into the first answer and opens the follow-up
 * menu through FeedBackMenuManager2. bind must run before submitAnswer, or the submission fails
 * with onResult(false).
 */
package com.meituan.android.ptexperience.core;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.model.FeedbackParams;
import com.meituan.android.ptexperience.model.Survey;
import com.meituan.android.ptexperience.msi.ShowFeedBackCallback;
import com.meituan.android.ptexperience.utils.MscControlConfig;
import com.meituan.android.ptexperience.utils.ParamMap;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.ArrayList;
import java.util.List;

public final class EntranceSession {
    public FeedbackParams entranceInfo;
    public JsonObject extras;
    public Survey.Data surveyData;
    public Survey.Data.EntranceData entranceData;
    /**
     * Index into the entrance question's choiceList; it stays 0 until setChoiceIndex is called.
     */
    public int choiceIndex;

    /**
     * Returns true only for a response with code 0 and non-null data, pageList, surveyInfo and
     * endTextList; each failing check reports its own reason and returns false. Null data is
     * tracked as success yet still returns false. An entranceSource that differs from source is
     * reported as a mismatch but still returns true.
     */
    public static boolean validateSurvey(Survey raw, String source, String cid) {
        // Both context keys go in first so that every report below carries them.
        ParamMap paramMap = new ParamMap();
        paramMap.add("entranceSource", source);
        paramMap.add("pageCid", cid);
        if (raw == null) {
            paramMap.add("type", "入口打分");
            paramMap.add("param", "survey null");
            SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_data", "failure_data_invalid", "接口返回数据校验失败", paramMap);
            return false;
        }
        if (raw.code != 0) {
            paramMap.add("type", "入口打分");
            paramMap.add("param", "code非0");
            SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_data", "failure_backserve", "survey/detail请求返回code非0", paramMap);
            return false;
        }

        Survey.Data data = raw.data;
        if (data == null) {
            SkyeyeMonitorFacade.track("biz_cem_survey", "api_entrance_data", "success", null);
            return false;
        }
        if (data.pageList == null) {
            paramMap.add("type", "入口打分");
            paramMap.add("param", "pageList null");
            SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_data", "failure_data_invalid", "接口返回数据校验失败", paramMap);
            return false;
        }
        Survey.Data.SurveyInfo surveyInfo = data.surveyInfo;
        if (surveyInfo == null) {
            paramMap.add("type", "入口打分");
            paramMap.add("param", "surveyInfo null");
            SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_data", "failure_data_invalid", "接口返回数据校验失败", paramMap);
            return false;
        }
        if (data.endTextList == null) {
            paramMap.add("type", "入口打分");
            paramMap.add("param", "endTextList null");
            SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_data", "failure_data_invalid", "接口返回数据校验失败", paramMap);
            return false;
        }
        if (UiUtils.equalsIgnoreCaseSafe(source, surveyInfo.entranceSource)) {
            SkyeyeMonitorFacade.track("biz_cem_survey", "api_entrance_data", "success", null);
        } else {
            paramMap.add("type", "入口打分");
            SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_data", "failure_entrance_source_match", "接口返回数据校验失败", paramMap);
        }
        return true;
    }

    /**
     * An out-of-range choiceIndex throws inside get and is caught, so the result is null rather
     * than an exception, as it is when any link in the chain is null.
     */
    public final Survey.Data.EntranceData.Content.ChoiceList getCurrentChoice() {
        try {
            if (entranceData != null && entranceData.content != null && entranceData.content.choiceList != null) {
                return entranceData.content.choiceList.get(choiceIndex);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * ================================= Methods =================================
     */

    public final void bind(JsonObject ext, Survey.Data data, JsonObject bizExt, String sourceName, String cid) {
        extras = ext;
        surveyData = data;
        // Without data.entrance the entrance question stays null, and submitAnswer then sends an
        // empty questionId and questionType.
        entranceData = data != null && data.entrance != null ? data.entrance.entranceData : null;
        String surveyId;
        if (data == null || data.surveyInfo == null) {
            // A missing surveyInfo yields an empty survey id rather than a null one.
            surveyId = "";
        } else {
            surveyId = data.surveyInfo.surveyId;
        }
        entranceInfo = new FeedbackParams(sourceName, cid, surveyId, bizExt);
    }

    public final void submitAnswer(Activity act, FeedBackSubmitCallback c) {
        // Reached when bind was never called or was called with null data: the failure is reported
        // and the callback gets false.
        if (act == null || entranceInfo == null || surveyData == null) {
            ParamMap paramMap2 = new ParamMap();
            paramMap2.add("entranceSource", entranceInfo != null ? entranceInfo.entranceSource : "");
            paramMap2.add("pageCid", entranceInfo != null ? entranceInfo.cid : "");
            paramMap2.add("param", "surveyData not ready");
            paramMap2.add("type", "入口打分");
            SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_data", "failure_data_invalid", "调研数据未初始化", paramMap2);
            ((ShowFeedBackCallback) c).onResult(false);
        } else {
            Survey.Data.EntranceData.Content.ChoiceList currentChoice = getCurrentChoice();
            List<String> nextQuestionIds = null;
            if (currentChoice != null && currentChoice.nextQuestionIds != null) {
                // A copy, so changes to the passed list leave the choice's nextQuestionIds intact;
                // the value stays null when no choice resolves or the choice lists no follow-ups.
                nextQuestionIds = new ArrayList<>(currentChoice.nextQuestionIds);
            }
            currentChoice = getCurrentChoice();
            // answers starts with a single object for the entrance question, whose answerContent
            // is the chosen choice's score, or empty when no choice resolves.
            JsonArray answers = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("questionId", entranceData != null ? entranceData.questionId : "");
            jsonObject.addProperty("questionType", entranceData != null ? entranceData.questionType : "");
            jsonObject.addProperty("answerContent", currentChoice != null ? currentChoice.getScore() : "");
            answers.add(jsonObject);
            // Sources listed in MscControlConfig open the menu with the raw extras; all other
            // sources show it from the parsed surveyData.
            if (MscControlConfig.isInEntranceSource(entranceInfo.entranceSource)) {
                FeedBackMenuManager2.getInstance().openMenu(act, extras, entranceInfo, nextQuestionIds, answers, c);
            } else {
                FeedBackMenuManager2.getInstance().showMenu(act, surveyData, entranceInfo, nextQuestionIds, answers, c);
            }
        }
    }

    public final void setChoiceIndex(int index) {
        this.choiceIndex = index;
    }
}
