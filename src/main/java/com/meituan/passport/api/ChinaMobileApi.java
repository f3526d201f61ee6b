/*
 * Retrofit service for one-key sign-in through a mobile carrier; each method posts form-encoded
 * fields and emits the resulting User through an RxJava Observable.
 */
package com.meituan.passport.api;

import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ChinaMobileApi {
    /**
     * uuid goes in the URL query while every other value goes in the form body.
     */
    @POST("v1/login/onekey/chinamobile")
    @FormUrlEncoded
    Observable<User> chinamobileLogin(@Field("access_token") String accessToken, @Query("uuid") String uuid, @Field("fingerprint") String fingerprint, @Field("appid") String appId, @Field("request_code") String requestCode, @Field("response_code") String responseCode, @Field("ticket") String ticket);

    /**
     * Unlike the login call, uuid here is a form field, and only uuid, ticket and fingerprint are
     * sent.
     */
    @POST("v1/signup/onekey/chinamobile")
    @FormUrlEncoded
    Observable<User> chinamobileTicketLogin(@Field("uuid") String uuid, @Field("ticket") String ticket, @Field("fingerprint") String fingerprint);
}
