/*
 * Handles the survey adaptor calls that arrive through MSI: reading cached realtime survey info,
 * scheduling a cache update, and showing a feedback survey. The first two calls check the context
 * and its activity, answer a failure with code 10001, and then pass the activity's base context,
 * entranceSource and cid to BlueSurveyCache. They report success through the callback after
 * casting it to its specific type. showFeedBack does no checks of its own; it posts a
 * ShowFeedBackTask to UiUtils.mainHandler and returns.
 */
package com.meituan.android.ptexperience.msi;

import android.app.Activity;

import com.meituan.android.ptexperience.blue.BlueSurveyCache;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.ptcem.base.GetRealtimeSurveyInfoParam;
import com.meituan.msi.ptcem.base.GetRealtimeSurveyInfoResponse;
import com.meituan.msi.ptcem.base.IBaseBizAdaptor;
import com.meituan.msi.ptcem.base.GetRealtimeSurveyInfoCallback;
import com.meituan.msi.ptcem.base.LoadBlueRealtimeSurveyInfoCallback;
import com.meituan.msi.ptcem.base.LoadBlueRealtimeSurveyInfoParam;
import com.meituan.msi.ptcem.base.ShowFeedBackParam;
import com.meituan.msi.ptcem.base.ShowFeedBackResponse;

/**
 * 问卷反馈业务适配器
 */
public class BaseBizAdaptorImpl extends IBaseBizAdaptor {
    @Override
    public final void fetchRealtimeSurveyInfo(ApiContext msiContext, GetRealtimeSurveyInfoParam arg, ApiCallback<GetRealtimeSurveyInfoResponse> callback) {
        // Both null checks use code 10001 and differ only in their message.
        if (msiContext == null) {
            ((GetRealtimeSurveyInfoCallback) callback).onFail(10001, "msiContext is null");
            return;
        }
        Activity activity = msiContext.getActivity();
        if (activity == null) {
            ((GetRealtimeSurveyInfoCallback) callback).onFail(10001, "activity is null");
            return;
        }
        final GetRealtimeSurveyInfoResponse response = new GetRealtimeSurveyInfoResponse();
        // The result comes straight from BlueSurveyCache for this entrance source and cid and is
        // returned in the same call.
        response.realtimeSurveyInfo = BlueSurveyCache.getRealtimeSurveyInfo(activity.getBaseContext(), arg.entranceSource, arg.cid);
        ((GetRealtimeSurveyInfoCallback) callback).onSuccess(response);
    }

    @Override
    public final void loadBlueRealtimeSurveyInfo(
            ApiContext msiContext, LoadBlueRealtimeSurveyInfoParam arg, ApiCallback<EmptyResponse> callback) {
        if (msiContext == null) {
            ((LoadBlueRealtimeSurveyInfoCallback) callback).onFail(10001, "msiContext is null");
            return;
        }
        Activity activity = msiContext.getActivity();
        if (activity == null) {
            ((LoadBlueRealtimeSurveyInfoCallback) callback).onFail(10001, "activity is null");
            return;
        }
        // onSuccess follows right after this call with an empty response, so no survey data goes
        // back to the caller.
        BlueSurveyCache.scheduleSurveyUpdate(activity.getBaseContext(), arg.entranceSource, arg.cid);
        ((LoadBlueRealtimeSurveyInfoCallback) callback).onSuccess(EmptyResponse.INSTANCE);
    }

    @Override
    public final void showFeedBack(ApiContext msiContext, ShowFeedBackParam arg, ApiCallback<ShowFeedBackResponse> callback) {
        // Returns before the task runs, so the task itself reports any failure later through
        // callback.
        UiUtils.mainHandler.post(new ShowFeedBackTask(msiContext, callback, arg));
    }
}
