/*
 * UI-thread step, posted by FeedBackMenuManager2.openMenu, that opens a survey. When the
 * independent feedback switch is on and the survey data marks an independent entrance, it
 * registers the result callback with the navigator and asks it to open the survey by link.
 * Otherwise it builds a PopupHost, passes the survey to it as JSON strings in its params, and
 * stores the popup on the manager so ClosePopupTask can dismiss it.
 */
package com.meituan.android.ptexperience.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.model.FeedbackParams;
import com.meituan.android.ptexperience.utils.MscControlConfig;
import com.meituan.android.ptexperience.utils.ParamMap;
import com.meituan.mscpopup.container.PopupHost;
import com.sankuai.common.utils.JsonUtils;

import java.util.List;

public final class OpenPopupTask implements Runnable {
    public final FeedBackMenuManager2 manager;
    public final JsonObject surveyData;
    public final FeedBackSubmitCallback resultCallback;
    public final Activity activity;
    public final FeedbackParams surveyInfo;
    public final List questionIds;
    public final JsonArray answerList;

    public OpenPopupTask(
            FeedBackMenuManager2 manager,
            JsonObject surveyData,
            FeedBackSubmitCallback resultCallback,
            Activity activity,
            FeedbackParams surveyInfo,
            List questionIds,
            JsonArray answerList
    ) {
        this.manager = manager;
        this.surveyData = surveyData;
        this.resultCallback = resultCallback;
        this.activity = activity;
        this.surveyInfo = surveyInfo;
        this.questionIds = questionIds;
        this.answerList = answerList;
    }

    @Override
    public void run() {
        if (MscControlConfig.isIndependentFeedbackEnabled()
                && IndependentFeedbackNavigator.isIndependentEntrance(surveyData)) {
            // Registered before opening so the navigator already holds the callback. It is
            // unregistered when the link is not handled, so no registration is left behind.
            this.manager.menuManager.registerHideModule(this.resultCallback);
            boolean isHandled = this.manager.menuManager.openFeedbackByLink(
                    activity, surveyData, surveyInfo, questionIds, answerList);
            if (!isHandled) {
                this.manager.menuManager.unregisterHideModule();
            }
        } else {
            // The popup needs a support fragment manager, so a plain Activity gets nothing opened
            // and no callback.
            if (!(activity instanceof FragmentActivity)) return;
            PopupHost.Builder builder = new PopupHost.Builder();
            builder.useFeedbackUrl();
            builder.enableCancelable();
            builder.useDimBackground();
            builder.showWithNoAnimation();
            builder.hideWithNoAnimation();
            builder.resetHeight();
            builder.useTransparentTheme();
            builder.useDefaultKeyListener();
            // surveyInfo must be non-null here. Its source survey info, the answer list and the
            // survey data are serialised with JsonUtils, while questionIds is put in as the list
            // object itself.
            ParamMap params = new ParamMap();
            params.put("entranceSource", surveyInfo.entranceSource);
            params.put("", surveyInfo.cid);
            params.put("sourceSurveyInfo", JsonUtils.toJson(surveyInfo.sourceSurveyInfo));
            params.put("questionIds", questionIds);
            params.put("questionAnswerList", JsonUtils.toJson(answerList));
            params.put("surveyData", JsonUtils.toJson(surveyData));
            builder.setParams(params);

            // Only events in closePopupEvents reach ClosePopupListener, which closes this popup
            // and may notify resultCallback.
            builder.setInterceptKeys(
                    FeedBackMenuManager2.closePopupEvents,
                    new ClosePopupListener(this.manager, this.resultCallback)
            );

            // Stored on the shared manager, where ClosePopupTask later dismisses and clears it.
            this.manager.popupContainer = builder.build();
            this.manager.popupContainer.show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }
}
