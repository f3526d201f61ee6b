/*
 * Process-wide coordinator for showing a feedback survey, either as a view attached to an
 * activity's decor view or as a popup. showMenu builds a SurveyFlow and stores the survey
 * parameters and result callback that reporting and dismissal later read. attachView and
 * dismissView toggle isShowing so each panel is added and removed once. openMenu posts an
 * OpenPopupTask to the UI thread, which either delegates to the independent navigator or builds
 * the popup kept in popupContainer, later closed by ClosePopupTask. The report methods send
 * statistics events built from surveyInfo, substituting empty strings or -999 when fields are
 * missing.
 */
package com.meituan.android.ptexperience.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.base.util.StatisticsEvents;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.ptexperience.blue.BlueSurveyCache;
import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.model.FeedbackParams;
import com.meituan.android.ptexperience.model.Survey;
import com.meituan.android.ptexperience.msi.ShowFeedBackCallback;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.android.ptexperience.view.FeedbackContainerView;
import com.meituan.android.ptexperience.view.menu.TextAreaQuestionView;
import com.meituan.android.ptexperience.view.menu.TextQuestionView;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.mscpopup.container.PopupHost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FeedBackMenuManager2 {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built manager.
     */
    public static volatile FeedBackMenuManager2 instance;

    /**
     * Event names the popup intercepts; OpenPopupTask registers ClosePopupListener for exactly
     * this set.
     */
    public static Set<String> closePopupEvents = new HashSet<String>() {
        {
            add("ptcem.closePopup");
        }
    };

    /**
     * Handles surveys that OpenPopupTask routes to an independent feedback page instead of the
     * popup.
     */
    public final IndependentFeedbackNavigator menuManager = new IndependentFeedbackNavigator();

    /**
     * Null until OpenPopupTask builds a popup, and set back to null after ClosePopupTask dismisses
     * it.
     */
    public PopupHost popupContainer;
    /**
     * Guards attachView and dismissView against adding or removing the panel twice. It is tracked
     * separately from popupContainer.
     */
    public boolean isShowing = false;
    /**
     * Replaced on each showMenu call. removeView2 dereferences it, so showMenu must have run
     * before removeView2.
     */
    public SurveyFlow menuPanel;
    public FeedBackSubmitCallback resultCallback;

    public FeedbackParams surveyInfo = new FeedbackParams();

    public static FeedBackMenuManager2 getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a manager.
        if (instance == null) {
            synchronized (FeedBackMenuManager2.class) {
                if (instance == null) {
                    instance = new FeedBackMenuManager2();
                }
            }
        }
        return instance;
    }

    public final void showMenu(
            Activity activity,
            Survey.Data menu,
            FeedbackParams surveyInfo,
            List<String> questionIds,
            JsonArray sourceSurveyInfo,
            FeedBackSubmitCallback resultCallback) {
        // Returns before touching any field, so a null activity leaves the previous surveyInfo,
        // callback and panel in place.
        if (activity == null) {
            MiscMonitor.log("当前挂载的Activity为null");
            return;
        }

        // These overwrite the previous survey's values, which the report methods and dismissView
        // read afterwards.
        this.surveyInfo = surveyInfo;
        this.resultCallback = resultCallback;
        menuPanel = new SurveyFlow(activity, surveyInfo, menu, sourceSurveyInfo);
        menuPanel.showEntrance(questionIds);
    }

    public final void attachView(Activity activity, FeedbackContainerView feedBackMenuView) {
        MiscMonitor.log(
                "将目标问卷面板绑定到DecorView activity=" + activity + ",feedBackMenuView=" + feedBackMenuView + ",isShowing=" + isShowing);
        if (activity == null) {
            return;
        }

        // A second attach while a panel is showing is ignored, even when it is for a different
        // view.
        if (isShowing) {
            return;
        }
        // 挂载view
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(feedBackMenuView);
        feedBackMenuView.toggleMask();
        isShowing = true;
    }

    public final void dismissView(boolean needCallbackRemove, FeedbackContainerView menuView) {
        MiscMonitor.log("关闭和移除答卷面板 needCallbackRemove=" + needCallbackRemove + ",feedBackMenuView=" + menuView + ",isShowing=" + isShowing);

        // The flag is cleared before the parent check, so even a view that is already detached
        // leaves the manager ready for the next attach.
        if (!isShowing) return;
        isShowing = false;
        if (menuView != null && menuView.getParent() != null) {

            // 移除view
            ViewGroup decorView = (ViewGroup) menuView.getParent();
            decorView.removeView(menuView);
            // The result callback fires only when the view actually had a parent and the caller
            // passed needCallbackRemove as true.
            if (!needCallbackRemove) return;
            if (resultCallback != null) {
                ((ShowFeedBackCallback) resultCallback).onResult(true);
            }
        }
    }

    /**
     * 上报
     */
    public final void reportMenuAction(boolean isSubmit, boolean isClose, FeedbackContainerView menuView) {
        // For a close, only the page source, cid and trace are sent. Otherwise the event also
        // carries the text sizes from the text and text-area question views, using -999 when a
        // view is absent, plus the survey id.
        HashMap<String, Object> customInfo = new HashMap<>();
        if (!isClose) {
            TextQuestionView menuItemView = menuView.findMenuItemView();
            TextAreaQuestionView menuOptionView = menuView.findMenuOptionView();
            customInfo.put("amount", menuOptionView != null ? menuOptionView.getTextSize() : -999);
            customInfo.put("num", menuItemView != null ? menuItemView.getTextSize() : -999);
            customInfo.put("button_name", isSubmit ? "" : "");
            customInfo.put("survey_id", surveyInfo != null ? surveyInfo.sourceBizExt : "");
        }
        customInfo.put("page_source", surveyInfo != null ? surveyInfo.entranceSource : "");
        customInfo.put("", surveyInfo != null ? surveyInfo.cid : "");
        // trace falls back to the string "-999", while amount and num above use the integer -999.
        customInfo.put("trace", surveyInfo != null && surveyInfo.surveyData != null ? surveyInfo.surveyData : "-999");
        StatisticsEvents.StatEventBuilder eventBuilder = StatisticsEvents.clickEvent(isClose ? "" : "", customInfo);
        // Unlike reportQuestionShow, this resets the page instead of attaching the current page
        // key.
        eventBuilder.resetPage();
        eventBuilder.send();
    }

    //上报SurveyId
    public final void reportSurveyId() {
        HashMap<String, Object> customInfo = new HashMap<>();
        customInfo.put("page_source", surveyInfo != null ? surveyInfo.entranceSource : "");
        customInfo.put("", surveyInfo != null ? surveyInfo.cid : "");
        customInfo.put("survey_id", surveyInfo != null ? surveyInfo.sourceBizExt : "");
        customInfo.put("trace", surveyInfo != null && surveyInfo.surveyData != null ? surveyInfo.surveyData : "-999");
        StatisticsEvents.StatEventBuilder eventBuilder = StatisticsEvents.modelViewEvent("", customInfo);
        eventBuilder.resetPage();
        eventBuilder.send();

    }

    //模块上报
    public final void reportQuestionShow(Context context, boolean isShow, String questionId, String type, FeedbackParams surveyInfo) {
        // Reads the surveyInfo argument, which shadows the field, so the event describes whichever
        // survey the caller passes.
        HashMap<String, Object> customInfo = new HashMap<>();
        customInfo.put("module_style", type);
        customInfo.put("page_source", surveyInfo != null ? surveyInfo.entranceSource : "");
        customInfo.put("question_id", questionId);
        customInfo.put("", surveyInfo != null ? surveyInfo.cid : "");
        customInfo.put("survey_id", surveyInfo != null ? surveyInfo.sourceBizExt : "");
        customInfo.put("trace", surveyInfo != null && surveyInfo.surveyData != null ? surveyInfo.surveyData : "-999");
        if (isShow) {
            StatisticsEvents.StatEventBuilder eventBuilder = StatisticsEvents.modelViewEvent("", customInfo);
            // Both the exposure and click branches tag the event with the page key current at send
            // time.
            eventBuilder.setPageKey(PageInfoManager.getInstance().getCurrentPageInfoKey());
            eventBuilder.send();
        } else {
            StatisticsEvents.StatEventBuilder eventBuilder = StatisticsEvents.clickEvent("", customInfo);
            eventBuilder.setPageKey(PageInfoManager.getInstance().getCurrentPageInfoKey());
            eventBuilder.send();
        }
        // Every question exposure or click also schedules a survey update 500 ms later through
        // BlueSurveyCache, with empty strings when surveyInfo is null.
        BlueSurveyCache.scheduleSurveyUpdate(context, surveyInfo != null ? surveyInfo.entranceSource : "",
                surveyInfo != null ? surveyInfo.cid : "");
    }

    //上报页面来源
    public final void reportPageSource() {
        HashMap<String, Object> customInfo = new HashMap<>();
        customInfo.put("page_source", surveyInfo != null ? surveyInfo.entranceSource : "");
        customInfo.put("", surveyInfo != null ? surveyInfo.cid : "");
        customInfo.put("trace", surveyInfo != null && surveyInfo.surveyData != null ? surveyInfo.surveyData : "-999");
        StatisticsEvents.StatEventBuilder eventBuilder = StatisticsEvents.modelViewEvent("", customInfo);
        eventBuilder.resetPage();
        eventBuilder.send();
    }

    public final void openMenu(
            final Activity activity,
            JsonObject surveyData,
            FeedbackParams surveyInfo,
            List<String> questionIds,
            JsonArray sourceSurveyInfo,
            FeedBackSubmitCallback resultCallback) {
        // A null activity returns without posting anything. Unlike showMenu, this method does not
        // store surveyInfo or resultCallback on the manager.
        if (activity == null) return;

        UiUtils.runOnUiThread(new OpenPopupTask(
                this, surveyData, resultCallback, activity, surveyInfo, questionIds, sourceSurveyInfo));
    }

    public final void removeView2(FeedbackContainerView menuView) {
        // Delegates to the panel created by the last showMenu call.
        menuPanel.submitWithoutCallback(menuView);
    }
}
