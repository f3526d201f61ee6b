/*
 * Declares form-encoded POST calls to the face verification and face collection services. The
 * calls are resolved against the base URL that FaceApiFactory picks for the environment. Every
 * method sends fingerprint as a form field and uuid as a URL query parameter marked NonNull. Each
 * call returns an rx Observable of the typed response, so no request is made until the caller
 * subscribes.
 */
package com.meituan.passport.api;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.response.FaceCollectResult;
import com.meituan.passport.pojo.response.FaceLoginApplyResult;
import com.meituan.passport.pojo.response.FaceOpenApplyResult;
import com.meituan.passport.pojo.response.FaceOpenResult;
import com.meituan.passport.pojo.response.FaceShowResult;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

import rx.Observable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface FaceApi {

    @POST("v1/login/verify/face/isshow")
    @FormUrlEncoded
    Observable<FaceShowResult> showFaceLogin(@Field("cipher_userid") String cipher_userid, @Field("fingerprint") String fingerprint, @Query("uuid") @NonNull String uuid);

    /**
     * The entries of paramsMap are sent as extra form fields alongside the explicit request_code,
     * response_code and fingerprint fields.
     */
    @POST("v1/login/verify/face/openapply")
    @FormUrlEncoded
    Observable<FaceOpenApplyResult> faceOpenApply(@FieldMap Map<String,Object> paramsMap, @Field("request_code") String request_code, @Field("response_code") String response_code,
                                         @Field("fingerprint") String fingerprint,@Query("uuid") @NonNull String uuid);

    //刷脸登录
    @POST("v1/login/verify/face/loginapply")
    @FormUrlEncoded
    Observable<FaceLoginApplyResult> faceLoginApply(@Field("ticket") String ticket, @Field("request_code") String request_code, @Field("response_code") String response_code,
                                           @Field("fingerprint") String fingerprint, @Query("uuid") @NonNull String uuid, @Field("sim_mask_mobile") String sim_mask_mobile);

    /**
     * The response body is decoded straight into a User, not into a wrapper result type as the
     * other calls do. The caller's map supplies every field except fingerprint and uuid.
     */
    @POST("v1/login/verify/face/login")
    @FormUrlEncoded
    Observable<User> faceLogin(@FieldMap Map<String,Object> paramsMap, @Field("fingerprint") String fingerprint, @Query("uuid") @NonNull String uuid);

    /**
     * collect_source is sent as a form field built from an int. The same parameter appears in
     * faceCollect below.
     */
    @POST("v1/login/verify/face/open")
    @FormUrlEncoded
    Observable<FaceOpenResult> faceOpen(@Field("token") String token, @Field("collect_source") int collect_source, @Field("request_code") String request_code,
                           @Field("response_code") String response_code, @Field("fingerprint") String fingerprint, @Query("uuid") @NonNull String uuid);

    @POST("v1/faceCollect/isshow")
    @FormUrlEncoded
    Observable<FaceCollectResult> faceCollect(@Field("token") String token, @Field("collect_source") int collect_source, @Field("fingerprint") String fingerprint, @Query("uuid") @NonNull String uuid);

}
