/*
 * Lazily builds one process-wide Retrofit client and uses it to turn a share id, short URL and
 * channel into a Call for a ShareRedirectBean. Callers get the object through getInstance, call
 * requestRedirectUrl, and then execute or enqueue the returned Call themselves.
 */
package com.sankuai.android.share.keymodule.redirectURL.redirect;

import com.sankuai.android.share.keymodule.shortURL.request.CallFactoryHolder;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;

public final class ShareRedirectApi {
    public static volatile ShareRedirectApi instance;

    public Retrofit retrofit;

    public ShareRedirectApi() {
        this.retrofit = new Retrofit.Builder().callFactory(CallFactoryHolder.getCallFactory()).addConverterFactory(
                GsonConverterFactory.create()).baseUrl("https://w.example").build();
    }

    public static ShareRedirectApi getInstance() {
        // This is double-checked locking. The volatile field lets the unlocked check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // building one.
        if (instance == null) {
            synchronized (ShareRedirectApi.class) {
                if (instance == null) {
                    instance = new ShareRedirectApi();
                }
            }
        }
        return instance;
    }

    public final Call<ShareRedirectBean> requestRedirectUrl(String mtShareId, String shortUrl, String channel) {
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("mtShareId", mtShareId);
        queryMap.put("url", shortUrl);
        queryMap.put("channel", channel);
        return retrofit.create(ShareRedirectRetrofitService.class).getShareRedirectUrl(queryMap);
    }
}
