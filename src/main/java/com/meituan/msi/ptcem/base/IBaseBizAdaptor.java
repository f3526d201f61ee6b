/*
 * Declares three MSI APIs in the "ptcem" scope: getRealtimeSurveyInfo, loadBlueRealtimeSurveyInfo
 * and showFeedBack. Each annotated entry method wraps the ApiContext in its matching callback and
 * passes it to an abstract method that a subclass implements. The subclass finishes the call by
 * invoking onSuccess or onFail, and these reach context.succeed or context.fail. The abstract
 * methods take the context first and the request second, which is the reverse of the entry
 * methods.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

public abstract class IBaseBizAdaptor implements IMsiCustomApi {

    @MsiApiMethod(name = "getRealtimeSurveyInfo", request = GetRealtimeSurveyInfoParam.class,
            response = GetRealtimeSurveyInfoResponse.class, scope = "ptcem")
    public void msiGetRealtimeSurveyInfo(GetRealtimeSurveyInfoParam request, ApiContext context) {
        fetchRealtimeSurveyInfo(context, request, new GetRealtimeSurveyInfoCallback(context));
    }

    public abstract void fetchRealtimeSurveyInfo(ApiContext context, GetRealtimeSurveyInfoParam request, ApiCallback<GetRealtimeSurveyInfoResponse> callback);

    /**
     * No response class is declared here, so success is reported through the callback with an
     * EmptyResponse.
     */
    @MsiApiMethod(name = "loadBlueRealtimeSurveyInfo", request = LoadBlueRealtimeSurveyInfoParam.class,
            scope = "ptcem")
    public void msiLoadBlueRealtimeSurveyInfo(LoadBlueRealtimeSurveyInfoParam request, ApiContext context) {
        loadBlueRealtimeSurveyInfo(context, request, new LoadBlueRealtimeSurveyInfoCallback(context));
    }

    public abstract void loadBlueRealtimeSurveyInfo(ApiContext context, LoadBlueRealtimeSurveyInfoParam request, ApiCallback<EmptyResponse> callback);

    @MsiApiMethod(name = "showFeedBack", request = ShowFeedBackParam.class,
            response = ShowFeedBackResponse.class, scope = "ptcem")
    public void msiShowFeedBack(ShowFeedBackParam request, ApiContext context) {
        showFeedBack(context, request, new ShowFeedBackCallback(context));
    }

    public abstract void showFeedBack(ApiContext context, ShowFeedBackParam request, ApiCallback<ShowFeedBackResponse> callback);
}
