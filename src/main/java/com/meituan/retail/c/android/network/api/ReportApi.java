package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.report.SaveImageResult;
import com.meituan.retail.c.android.model.report.UploadConfig;
import com.meituan.retail.c.android.model.report.UploadResponse;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Url;

import rx.Observable;

/** The scan image report: the upload config, the image upload and the report of the scan. */
public interface ReportApi {

    /** The same image token lookup as IImageService.getImageToken, answered as UploadConfig. */
    @GET("api/c/activity/statistic/image/token")
    Observable<ApiResponse<UploadConfig, ResponseError>> getUploadConfig();

    /** Absolute URL from the config, as IImageService.uploadImage. */
    @Multipart
    @POST
    Observable<UploadResponse> uploadImage(@Url String url, @Header("Authorization") String token,
            @Header("time") long expireTime, @Part MultipartBody.Part image);

    @POST("api/c/activity/statistic/image/result")
    Observable<ApiResponse> submitImageResult(@Body SaveImageResult result);
}
