/*
 * Declares the retrofit calls of an S3-style upload. It is either one PUT of the whole object, or
 * the multipart sequence of initiate, a PUT for each part, and complete. Every call takes the full
 * request URL through @Url.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CompleteMultipartUploadResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** The S3 requests of an upload: put an object, or a multipart upload's init, part and complete. */
public interface IMssService {

    @PUT
    Call<Void> putObject(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @POST
    Call<InitiateMultipartUploadResult> initiateMultipartUpload(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Each part carries its number and the uploadId as query values. In S3, part numbers run from
     * 1 to 10000.
     */
    @PUT
    Call<Void> uploadPart(@Url String url, @Query("partNumber") String partNumber, @Query("uploadId") String uploadId,
                          @Body RequestBody body, @HeaderMap Map<String, String> headers);

    /**
     * The body lists the uploaded parts to join. Unlike the other three calls, this one takes no
     * header map.
     */
    @POST
    Call<CompleteMultipartUploadResult> completeMultipartUpload(@Url String url, @Query("uploadId") String uploadId,
                                                                @Body CompleteMultipartUpload parts);
}
