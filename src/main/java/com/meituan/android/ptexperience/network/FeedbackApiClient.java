/*
 * Provides one shared Retrofit client that posts feedback survey answers. getInstance creates it
 * on first use with CallFactoryHolder's call factory and Gson conversion, and submitFeedBack2
 * builds a submit call from it.
 */
package com.meituan.android.ptexperience.network;

import android.content.Context;

import com.google.gson.JsonArray;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.ptexperience.model.Survey;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;

public final class FeedbackApiClient {

    /**
     * volatile, so a thread that sees a non-null value also sees the fully built client.
     */
    public static volatile FeedbackApiClient instance;
    public Retrofit retrofit;

    public FeedbackApiClient(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://survey-api.example")
                .callFactory(CallFactoryHolder.getCallFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Only the context of the first caller reaches the constructor; contexts passed later are
     * ignored.
     */
    public static FeedbackApiClient getInstance(Context context) {
        if (null == instance) {
            synchronized (FeedbackApiClient.class) {
                if (null == instance) {
                    instance = new FeedbackApiClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * 提交反馈中心评分问卷
     */
    public final Call<ResponseBody> submitFeedBack2(boolean isCommit,
                                       String sourceBizExt,
                                       Survey.Data.SurveyInfo surveyInfo,
                                       JsonArray questionAnswerList) {
        // The user token and the answer fields go into two separate maps, which become the two
        // arguments of submitFeedBack.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", DeskDataUtils.getUserCenter().getToken());

        HashMap<String, Object> body = new HashMap<>();
        body.put("clickSubmit", isCommit);
        body.put("sourceBizExt", sourceBizExt);
        // A null surveyInfo is sent as an empty string rather than being left out.
        body.put("surveyInfo", surveyInfo == null ? "" : surveyInfo);
        body.put("questionAnswerList", questionAnswerList);
        // A new service proxy is created on each call. The Call is returned without being run, so
        // the caller must execute or enqueue it.
        return retrofit.create(BaseApiRetrofitService.class).submitFeedBack(params, body);
    }
}
