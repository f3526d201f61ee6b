/*
 * Declares two HTTP calls for image reporting as Retrofit-style annotated methods that return
 * RxJava Observables. One fetches an image token from a fixed relative path. The other posts a
 * multipart image to a URL the caller supplies, with auth and time headers.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.report.ImageToken;
import com.meituan.retail.c.android.model.report.UploadResponse;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Url;

import rx.Observable;

public interface IImageService {

    /**
     * The target comes from the url argument, not the base URL, so the caller picks the upload
     * host; both headers are sent exactly as passed.
     */
    @Multipart
    @POST
    Observable<UploadResponse> uploadImage(@Url String url, @Header("Authorization") String auth, @Header("time") long timestamp, @Part MultipartBody.Part body);

    /**
     * Relative path, resolved against the base URL of whichever client builds this service.
     */
    @GET("api/c/activity/statistic/image/token")
    Observable<BaseResponse<ImageToken,ApiError>> getImageToken();
}
