/*
 * Drives the multi-page part of a feedback survey after the entrance question. showPage picks the
 * next page's questions from the ids a previous answer points to and builds a
 * FeedbackContainerView of answer views. It attaches that view through FeedBackMenuManager2, or
 * shows the completion view when no question is left. submit collects answers from the page's
 * AnswerView children into the shared answers array and posts them with FeedbackApiClient; a
 * manual submit that succeeds moves on through the postman callback. State shared across pages
 * lives in answers, flags, mustAnswerOnPage and currentPageType, and showPage resets the last two
 * for each page it shows.
 */
package com.meituan.android.ptexperience.core;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.cashier.bridge.icashier.ShowNextCallback;
import com.meituan.android.ptexperience.callback.CallbackList;
import com.meituan.android.ptexperience.model.FeedbackParams;
import com.meituan.android.ptexperience.model.Survey;
import com.meituan.android.ptexperience.network.FeedbackApiClient;
import com.meituan.android.ptexperience.utils.ParamMap;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.android.ptexperience.view.FeedbackContainerView;
import com.meituan.android.ptexperience.view.menu.AnswerView;
import com.meituan.android.ptexperience.view.menu.TextAreaQuestionView;
import com.meituan.android.ptexperience.view.menu.TextQuestionView;
import com.meituan.android.ptexperience.view.score.ScoreGroupView;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.common.utils.JsonUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SurveyFlow {

    /**
     * Pages taken from surveyData, or null when surveyData is null, in which case showPage can
     * never find a page.
     */
    public final List<Survey.Data.PageList> pageList;
    /**
     * 当前页是否存在必答字段
     */
    public boolean mustAnswerOnPage = false;
    /**
     * A weak reference, so the flow does not keep the Activity from being collected; each view
     * creation checks getActivity for null first.
     */
    public WeakReference<Activity> activityRef;
    //调研数据
    public final Survey.Data surveyData;
    /**
     * 当前页的题型,只有打分题型才是有意义的
     */
    public String currentPageType;

    /**
     * Completion flags keyed by input kind; showPage seeds them with false for each required text
     * or phone question, and allRequiredAnswered reads them.
     */
    public final HashMap<String, Boolean> flags = new HashMap<>();
    public final FeedbackParams sourceInfo;
    /**
     * Answers accumulated for submission; the failure paths trim the array back to its first
     * element.
     */
    public final JsonArray answers;

    public SurveyFlow(Activity activity, FeedbackParams entranceInfo, Survey.Data surveyData, JsonArray answers) {
        activityRef = new WeakReference<>(activity);
        sourceInfo = entranceInfo;
        this.surveyData = surveyData;
        pageList = surveyData != null ? surveyData.pageList : null;
        this.answers = answers;
    }

    /**
     * Removes the current container before building the next page; because isFirstPage is false,
     * an empty result shows the completion view instead of nothing.
     */
    public static void showNextPage(SurveyFlow flow, FeedbackContainerView feedbackContainer, List<String> nextQuestionIds, boolean reportResult) {
        FeedBackMenuManager2.getInstance().dismissView(false, feedbackContainer);
        MiscMonitor.log("展示下一页");
        flow.showPage(nextQuestionIds, false, reportResult);
    }

    /**
     * Returns false only when the page has a required question and some flag is false; with no
     * required question, or with no flags at all, it returns true.
     */
    public final boolean allRequiredAnswered(boolean isHasMustAnswer, Map<String, Boolean> flags) {
        if (!isHasMustAnswer) return true;
        if (flags != null && flags.size() > 0) {
            return !flags.values().contains(false);
        }
        return true;
    }

    public final void showPage(List<String> nextQuestionIds, boolean isFirstPage, boolean reportResult) {
        List<List<Survey.Data.EntranceData>> questionPages = null;
        // Worked example: pages [q1, q2 with questionDisplayRequired] and [q3] with ids [q3] give
        // candidate pages [q2] and [q3]; only the first, [q2], is shown below.
        if (!PassportUtils.isNullOrEmpty(nextQuestionIds) && !PassportUtils.isNullOrEmpty(pageList)) {
            questionPages = new ArrayList<>();
            for (Survey.Data.PageList groupList : pageList) {
                List<Survey.Data.EntranceData> dataList = groupList.questionList;
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                List<Survey.Data.EntranceData> displayQuestions = new ArrayList<>();
                for (Survey.Data.EntranceData questionData : dataList) {
                    if (nextQuestionIds.contains(questionData.questionId)) {
                        displayQuestions.add(questionData);
                        // Matched ids are removed from the caller's list, so an id matched on an
                        // earlier page is not matched again on a later one.
                        nextQuestionIds.remove(questionData.questionId);
                        continue;
                    }
                    // Questions marked questionDisplayRequired are shown even when no id points at
                    // them.
                    if (questionData.questionDisplayRequired) {
                        displayQuestions.add(questionData);
                    }
                }
                if (displayQuestions.size() > 0) {
                    questionPages.add(displayQuestions);
                }
            }
        }

        // pageFound only feeds the result report at the end.
        boolean pageFound = !PassportUtils.isNullOrEmpty(questionPages);
        // 以下情况表示找不到下一题，则进入完结页
        if (PassportUtils.isNullOrEmpty(questionPages)) {
            // The first page shows nothing when no question matches; only later pages fall through
            // to the completion view.
            if (!isFirstPage) {
                MiscMonitor.log("最后一页数据处理");
                Activity activity = getActivity();
                if (activity != null) {
                    FeedbackContainerView feedbackContainer = new FeedbackContainerView(activity);
                    // The completion view gets surveyData's endTextList, or null when there is no
                    // survey data, and reportPageSource runs after the attach.
                    feedbackContainer.showCompleteView(surveyData != null ? surveyData.endTextList : null);
                    FeedBackMenuManager2.getInstance().attachView(activity, feedbackContainer);
                    FeedBackMenuManager2.getInstance().reportPageSource();
                }
            }
        } else {
            // Only the first non-empty page is used; the remaining candidate pages are discarded.
            List<Survey.Data.EntranceData> nextPageData = questionPages.remove(0);
            Activity activity = getActivity();
            if (activity != null) {
                FeedbackContainerView feedbackContainer = new FeedbackContainerView(activity);
                ShowNextCallback postman = new ShowNextCallback(this, 3);
                // Reset for each page so that the submit check and submit's COUNT_SCORE branch
                // reflect only this page's questions.
                mustAnswerOnPage = false;
                currentPageType = null;
                CallbackList callbackList = new CallbackList();
                boolean hasQuestion = false;
                if (!PassportUtils.isNullOrEmpty(nextPageData)) {
                    for (Survey.Data.EntranceData entranceData : nextPageData) {
                        if (entranceData == null) {
                            continue;
                        }
                        // Once any question on the page is required, the page stays required.
                        if (!mustAnswerOnPage) {
                            mustAnswerOnPage = entranceData.answerRequired;
                        }
                        final String questionType = entranceData.questionType;
                        // questionType must be non-null, because a switch on a null String throws;
                        // unknown types add no view.
                        switch (questionType) {
                            case "ANSWER_QUESTION": {
                                hasQuestion = true;
                                // The flag starts true for an optional question and false for a
                                // required one.
                                flags.put("lastEditTriggerColor", !entranceData.answerRequired);
                                Activity currentActivity = getActivity();
                                TextAreaQuestionView textAreaView = currentActivity != null
                                        ? new TextAreaQuestionView(currentActivity, entranceData, new EditTriggerListener(this, flags, feedbackContainer))
                                        : null;
                                callbackList.addCallback(textAreaView);
                                feedbackContainer.addFeedbackView(textAreaView);
                                break;
                            }
                            // Score questions do not set hasQuestion, so a page holding only score
                            // questions gets no submit button.
                            case "COUNT_SCORE": {
                                Activity currentActivity = getActivity();
                                feedbackContainer.addFeedbackView(currentActivity != null
                                        ? ScoreGroupView.create(currentActivity, entranceData, sourceInfo, new ScoreListener(this, postman, feedbackContainer))
                                        : null);
                                currentPageType = questionType;
                                break;
                            }
                            case "USER_INFO": {
                                hasQuestion = true;
                                flags.put("lastPhoneInputTrigger", !entranceData.answerRequired);
                                Activity currentActivity = getActivity();
                                TextQuestionView textView = currentActivity != null
                                        ? new TextQuestionView(currentActivity, entranceData, new PhoneInputListener(this, flags, feedbackContainer))
                                        : null;
                                callbackList.addCallback(textView);
                                feedbackContainer.addFeedbackView(textView);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The collected text and phone views are handed to the container as one
                    // CallbackList.
                    feedbackContainer.setHiddenPostMan(callbackList);
                }
                if (hasQuestion) {
                    MiscMonitor.log("展示SubmitButton");
                    // The submit view receives mustAnswerOnPage and a listener that holds this
                    // flow, the container and postman.
                    feedbackContainer.showSubmitView(mustAnswerOnPage, new MenuClickListener(this, feedbackContainer, postman));
                }
                // The container is attached only when it reports content.
                if (feedbackContainer.hasFeedbackContent()) {
                    FeedBackMenuManager2.getInstance().attachView(getActivity(), feedbackContainer);
                }
                MiscMonitor.log("展示当前页");
            }
        }
        // With reportResult set, a missing page is reported as a failure to find the next
        // question, and a found page is tracked as success.
        if (reportResult) {
            if (pageFound) {
                SkyeyeMonitorFacade.track("biz_cem_survey", "entrance_feedback", "success", null);
            } else {
                ParamMap paramMap = new ParamMap();
                paramMap.add("entranceSource", this.sourceInfo.entranceSource);
                paramMap.add("pageCid", this.sourceInfo.cid);
                SkyeyeMonitorFacade.report("biz_cem_survey", "entrance_feedback", "failure_find_next_question", "操作无响应", paramMap);
            }
        }
    }

    /**
     * Manual submits check required answers first; automatic submits skip that check and never use
     * postman.
     */
    public final void submit(final boolean isManualSubmit, final FeedbackContainerView feedbackContainer, final SubmitCallback postman) {
        MiscMonitor.log("clickSubmit：" + isManualSubmit + "，，currentPageHasMustAnswer=" + mustAnswerOnPage + "，currentPageType=" + currentPageType);
        if (!allRequiredAnswered(mustAnswerOnPage, flags) && isManualSubmit) {
            UiUtils.showSubmitFailToast(getActivity());
            // Trims answers to its first element: from size 3, i takes 2 then 1, removing both,
            // and the loop stops when --i reaches 0.
            for (int i = answers.size(); --i > 0; ) {
                answers.remove(i);
            }
            MiscMonitor.log("提交失败，请稍后再试");
        } else if ("COUNT_SCORE".equals(currentPageType) && JsonUtils.isEmpty(answers)) {
            //打分型:进【完成】页之前check下
            feedbackContainer.hideMask(false);
        } else {
            // Only children that are AnswerView contribute, and a null answer JSON is skipped.
            for (int i = 0; i < feedbackContainer.getFeedbackContent().getChildCount(); i++) {
                if (!(feedbackContainer.getFeedbackContent().getChildAt(i) instanceof AnswerView)) {
                    continue;
                }
                AnswerView answerView = (AnswerView) feedbackContainer.getFeedbackContent().getChildAt(i);
                JsonObject json = answerView.getAnswerJsonObject();
                if (json != null) {
                    answers.add(json);
                }
            }
            Survey.Data.SurveyInfo surveyInfo = surveyData != null ? surveyData.surveyInfo : null;
            // Falls back to an empty object when sourceSurveyInfo has no sourceBizExt, then
            // records the page cid as realCid.
            JsonObject sourceBizExt = JsonUtils.getJsonObject(sourceInfo.sourceSurveyInfo, "sourceBizExt");
            if (sourceBizExt == null) {
                sourceBizExt = new JsonObject();
            }
            sourceBizExt.addProperty("realCid", sourceInfo.cid);
            // Invalid inputs are reported, but the request is still sent.
            if (surveyInfo == null || JsonUtils.isEmpty(answers)) {
                ParamMap paramMap2 = new ParamMap();
                paramMap2.add("entranceSource", JsonUtils.getString(surveyInfo, "entranceSource"));
                paramMap2.add("pageCid", sourceInfo.cid);
                SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_submit", "failure_param_invalid", "接口入参校验失败", paramMap2);
            }
            // The request carries isManualSubmit, the serialized sourceBizExt, surveyInfo and the
            // answer array; the outcome arrives in the Callback2 below.
            FeedbackApiClient.getInstance(getActivity()).submitFeedBack2(isManualSubmit, JsonUtils.toJson(sourceBizExt), surveyInfo, answers).enqueue(new Callback2<ResponseBody>() {
                @Override
                public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null response or any status other than 200 counts as failure; the report
                    // uses code -1 for a null response.
                    if (response == null || response.code() != 200) {
                        for (int i = answers.size(); --i > 0; ) {
                            answers.remove(i);
                        }
                        UiUtils.showSubmitFailToast(getActivity());
                        feedbackContainer.hideMask(false);
                        ParamMap paramMap3 = new ParamMap();
                        paramMap3.add("entranceSource", sourceInfo.entranceSource);
                        paramMap3.add("pageCid", sourceInfo.cid);
                        paramMap3.add("code", response != null ? response.code() : -1);
                        paramMap3.add("msg", "");
                        SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_submit", "failure_network", "接口请求失败，网络异常", paramMap3);
                        return;
                    }
                    // Only a manual submit advances through postman; an automatic one just hides
                    // the mask.
                    if (isManualSubmit) {
                        ((ShowNextCallback) postman).onNext(feedbackContainer, null, false);
                    } else {
                        feedbackContainer.hideMask(false);
                    }
                    SkyeyeMonitorFacade.track("biz_cem_survey", "api_entrance_submit", "success", null);
                }

                @Override
                public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    UiUtils.showSubmitFailToast(getActivity());
                    // Same trim as for a bad status, keeping only the first answer.
                    for (int i = answers.size(); --i > 0; ) {
                        answers.remove(i);
                    }
                    feedbackContainer.hideMask(false);
                    ParamMap paramMap3 = new ParamMap();
                    paramMap3.add("entranceSource", sourceInfo.entranceSource);
                    paramMap3.add("pageCid", sourceInfo.cid);
                    paramMap3.add("code", -1);
                    paramMap3.add("msg", throwable != null ? throwable.getMessage() : "");
                    SkyeyeMonitorFacade.report("biz_cem_survey", "api_entrance_submit", "failure_network", "接口请求失败，网络异常", paramMap3);
                }
            });
        }
    }

    /**
     * ================================= Callback =================================
     */

    public interface SubmitCallback {
    }

    /**
     * ================================= Methods =================================
     */

    public final void showEntrance(List<String> questionIds) {
        // First page with reporting: nothing is shown when no question matches, and the miss is
        // reported.
        showPage(questionIds, true, true);
    }

    /**
     * Null once the Activity has been collected, or when no reference is held.
     */
    public final Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public final void submitWithoutCallback(FeedbackContainerView feedbackContainer) {
        // Automatic submit with no postman; the null is never dereferenced because only a manual
        // submit's success path uses postman.
        submit(false, feedbackContainer, null);
    }
}
