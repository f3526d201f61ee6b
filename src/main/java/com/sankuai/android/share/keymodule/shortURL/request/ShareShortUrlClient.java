/*
 * Builds Retrofit calls for the share short-link and scan services. One lazily created instance
 * holds two Retrofit clients, one per base URL, and both share the cached call factory and Gson
 * converter from the holder classes. Each fetch method packs its arguments into a map, creates the
 * ShareShortUrlRetrofitService proxy on the matching client and returns the call without running
 * it, so the caller must execute or enqueue it.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import android.content.Context;

import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public final class ShareShortUrlClient {
    public static volatile ShareShortUrlClient instance;

    public Retrofit mainRetrofit;
    public Retrofit scanRetrofit;

    public ShareShortUrlClient(Context context) {
        mainRetrofit = new Retrofit.Builder()
                .baseUrl("https://links.example")
                .callFactory(CallFactoryHolder.getCallFactory())
                .addConverterFactory(GsonConverterHolder.getConverterFactory())
                .build();
        scanRetrofit = new Retrofit.Builder()
                .baseUrl("https://scan.example")
                .callFactory(CallFactoryHolder.getCallFactory())
                .addConverterFactory(GsonConverterHolder.getConverterFactory())
                .build();
    }

    /**
     * Only the first call builds the instance; later calls return that instance whatever context
     * they pass.
     */
    public static ShareShortUrlClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareShortUrlClient.class) {
                if (instance == null) {
                    instance = new ShareShortUrlClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取短链
     */
    public final Call<ShareShortUrlBean> fetchShareShortUrl(String longUrl) {
        Map<String, Object> urlGeneratorParams = new HashMap<>();
        // Each call sends a fresh request id from ShareBeanUtil.generateRandomId with argument 6,
        // together with the long URL, to the main short-link client.
        urlGeneratorParams.put("requestId", ShareBeanUtil.generateRandomId(6));
        urlGeneratorParams.put("longUrl", longUrl);
        return mainRetrofit.create(ShareShortUrlRetrofitService.class).getShareShortUrl(urlGeneratorParams);
    }

    /**
     * 获取pid数据
     */
    public final Call<DynamicBean> fetchPidData(String codeId, String source) {
        // Pid and mark-param requests go through the scan client, not the main one.
        Map<String, Object> param = new HashMap<>();
        param.put("codeId", codeId);
        param.put("businessParam", source);
        return scanRetrofit.create(ShareShortUrlRetrofitService.class).getPidData(param);
    }

    /**
     * 获取标记参数
     */
    public final Call<DynamicBean> fetchMarkParamData(String codeId, String scPid) {
        Map<String, Object> param = new HashMap<>();
        param.put("codeId", codeId);
        param.put("scPid", scPid);
        return scanRetrofit.create(ShareShortUrlRetrofitService.class).getMarkParamData(param);
    }
}
