/*
 * Builds one shared Retrofit service on first use and uses it to request MSC package meta-info
 * from the config server. getMSCMetaInfo builds a body from the caller's app ids, local apps,
 * flags and extra params, plus values taken from b_2. It logs the body with the target url and
 * returns a Call that has not been run. A non-empty url overrides the built-in hosts; otherwise
 * isTestUrl picks the host and isPreEnv picks the type value.
 */
package com.meituan.android.mercury.msc.adaptor.retrofit;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alipay.sdk.m.util.b_2;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.mercury.msc.adaptor.bean.CacheKeyBuilder;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.retrofit.CallFactoryHolder;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.mock.MockInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MSCMetaInfoRetrofit {

    public final MSCAdapterRetrofitService service;
    /**
     * It is volatile so that the double-checked lock in getInstance shows other threads a fully
     * built instance.
     */
    public static volatile MSCMetaInfoRetrofit instance;

    public static MSCMetaInfoRetrofit getInstance() {
        // The first check skips the lock once the instance exists. The second check runs inside
        // the lock and stops two racing threads from each building one.
        if (instance == null) {
            synchronized (MSCMetaInfoRetrofit.class) {
                if (instance == null) {
                    instance = new MSCMetaInfoRetrofit();
                }
            }
        }
        return instance;
    }

    public MSCMetaInfoRetrofit() {
        // Every call made through service shares this Gson converter, call factory and mock
        // interceptor.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://dd.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(CallFactoryHolder.getCallFactory())
                .addInterceptor(new MockInterceptor(b_2.A(), new UuidProvider()))
                .build();
        service = retrofit.create(MSCAdapterRetrofitService.class);
    }

    /**
     * 请求包元数据
     */
    public final Call<ResponseBody> getMSCMetaInfo(String mscToken,
                                                   String url, String dddVersionName, List<String> mscAppIds,
                                                   List<MSCAppIdPublishId> localAppIds,
                                                   boolean needSupportVip,
                                                   boolean isPreEnv,
                                                   List<ExtraParamsBean> paramsList,
                                                   @Nullable Map<String, List<ExtraParamsBean>> appToExtraParams,
                                                   boolean isTestUrl) {
        //请求参数
        HashMap<String, Object> body = new HashMap<>();
        body.put("mscAppIds", mscAppIds);
        body.put("platform", "Android");
        body.put("app", mscToken);
        body.put("needVip", needSupportVip);

        body.put("appVersionName", b_2.r());
        body.put("channel", b_2.w());
        body.put("uuid", b_2.S());
        body.put("cityID", b_2.x());

        body.put("dddVersion", "1.3.85");
        // An empty caller version falls back to b_2.v(). The value is passed to b_2.d0 under the
        // msc key only if it is still non-empty.
        if (TextUtils.isEmpty(dddVersionName)) {
            dddVersionName = b_2.v();
        }
        body.put("mscVersion", dddVersionName);
        if (!TextUtils.isEmpty(dddVersionName)) {
            b_2.d0("msc", dddVersionName);
        }
        body.put("localMscApps", localAppIds);
        // extraParams is left out when the list is empty. appToExtraParams is left out only when
        // it is null, so an empty map is still sent.
        if (!BundleLoadUtils.isListEmpty(paramsList)) {
            body.put("extraParams", paramsList);
        }
        if (appToExtraParams != null) body.put("appToExtraParams", appToExtraParams);
        CacheKeyBuilder loadLogger = new CacheKeyBuilder("MSCLoaderRetrofit getMSCMetaInfo");
        loadLogger.addParam("body", body);
        // A caller-supplied url takes priority over both built-in hosts and over isTestUrl. Only
        // that url is passed to getMSCBundleInfoTest.
        if (!TextUtils.isEmpty(url)) {
            loadLogger.addParam("url", url);
            PayUtils.printAndLog(loadLogger);
            return service.getMSCBundleInfoTest(url);
        } else {
            String dddHost = isTestUrl ? "https://ddapi-test.example/config/msc/checkList"
                    : "https://dd.example/config/msc/checkList";

            loadLogger.addParam("url", dddHost);
            PayUtils.printAndLog(loadLogger);
            // isPreEnv true sends pre_ddd and false sends ddd, together with the chosen host and
            // the body.
            String machType = isPreEnv ? "pre_ddd" : "ddd";
            return service.getMSCBundleInfo(dddHost, machType, body);
        }
    }

}
