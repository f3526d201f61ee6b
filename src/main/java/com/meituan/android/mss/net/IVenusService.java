/*
 * Retrofit declaration of the Venus upload: a multipart POST whose full target URL, single file
 * part and extra headers are all supplied per call by UploadClient. UploadClient then enqueues the
 * returned Call with an UploadCallback.
 */
package com.meituan.android.mss.net;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/**
 * <p>Venus上传请求接口</p>
 *
 */
public interface IVenusService {

    @Multipart
    @POST
    Call<ResponseBody> uploadVenus(@Url String url,
                                   @Part MultipartBody.Part requestPart,
                                   @HeaderMap Map<String, String> headers);

}
