/*
 * Container that ties a survey entrance to an EntranceSession for one page and source. loadSurvey
 * parses the global config into a Survey, checks it against this page cid and source, and on
 * success keeps the survey info and binds the session. showSurvey and selectPage hand their work
 * to that session, and getRemoteSurveyInfo returns null until a load succeeds.
 */
package com.meituan.android.ptexperience.view.score;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.callback.LoadDataCallback;
import com.meituan.android.ptexperience.callback.LoadViewCallback;
import com.meituan.android.ptexperience.core.EntranceSession;
import com.meituan.android.ptexperience.model.FeedbackStyle;
import com.meituan.android.ptexperience.model.Survey;
import com.meituan.miscmonitor.MiscMonitor;
import com.sankuai.common.utils.JsonUtils;

/**
 * 基础组件
 */
@SuppressLint("ViewConstructor")
public final class SurveyView extends FrameLayout {

    // 事件来源
    public final String entranceSource;
    public final String pageCid;
    public final Activity activity;
    public final EntranceSession surveyManager;
    public Survey.Data.SurveyInfo remoteSurveyInfo;

    /**
     * @param activity       页面
     * @param entranceSource 入口来源
     * @param pageCid        页面 cid
     */
    public SurveyView(Activity activity, String entranceSource, String pageCid) {
        super(activity);

        this.entranceSource = entranceSource;
        this.activity = activity;
        this.pageCid = pageCid;

        FeedbackStyle.FeedbackStyleBuilder.create(activity).build();

        // Each view owns its own session, so state is not shared between views.
        surveyManager = new EntranceSession();
    }

    /**
     * 设置入口样式
     *
     * @param style 样式
     */
    public void setEntranceConfig(FeedbackStyle style) {
        // no-op
    }

    /**
     * 加载组件数据
     */
    public final boolean loadSurvey(JsonObject globalFbConfig, JsonObject paramsMap) {
        // The parsed survey is checked against this view's page cid and entrance source; on
        // failure the previous survey info and session binding are left untouched.
        Survey remoteSurvey = JsonUtils.fromElement(globalFbConfig, Survey.class);
        if (!EntranceSession.validateSurvey(remoteSurvey, pageCid, entranceSource)) {
            MiscMonitor.log("源数据校验失败");
            return false;
        }
        remoteSurveyInfo = remoteSurvey.data.surveyInfo;
        // The session gets the raw config and the params map along with the parsed data.
        surveyManager.bind(globalFbConfig, remoteSurvey.data, paramsMap, pageCid, entranceSource);
        MiscMonitor.log("源数据校验成功");
        return true;
    }

    /**
     * 获取远程调研数据
     */
    public Survey.Data.SurveyInfo getRemoteSurveyInfo() {
        // Null before the first successful loadSurvey.
        return remoteSurveyInfo;
    }

    /**
     * 设置数据加载成功回调方法
     */
    public void setLoadDataCallBack(LoadDataCallback loadDataCallback) {
        // no-op
    }

    /**
     * 设置页面加载成功回调
     */
    public void setLoadViewCallBack(LoadViewCallback loadViewCallback) {
        // no-op
    }

    /**
     * 设置提交反馈回调
     */
    public void setFeedBackSubmitCallBack(FeedBackSubmitCallback feedBackSubmitCallBack) {
        // no-op
    }

    /**
     * 展示调研
     */
    public final void showSurvey(FeedBackSubmitCallback feedBackSubmitCallBack) {
        // The hosting activity and the caller's callback go to the session's submitAnswer; the log
        // line follows that call.
        surveyManager.submitAnswer(activity, feedBackSubmitCallBack);
        MiscMonitor.log("展示调研");
    }

    /**
     * 设置选项索引
     *
     * @param choiceIndex 选项索引
     */
    public final void selectPage(int choiceIndex) {
        // The index is passed on unchanged, with no range check here.
        surveyManager.setChoiceIndex(choiceIndex);
    }
}
