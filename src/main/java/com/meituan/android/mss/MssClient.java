/*
 * Entry point for uploading files to Mss storage. Each constructor call builds an S3-Plus
 * MssConfig for the bizId and wires a network client, carrying the given signing interceptor, into
 * a direct uploader and a multipart manager. Only the first client in the process stores the
 * application context and hooks the Horn callbacks for remote settings. upload chooses direct or
 * multipart transfer from the request's part size and records the choice in
 * request.resumePartNumber. cancelUpload later reads that field, so a request should pass through
 * upload before it is cancelled.
 */
package com.meituan.android.mss;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.MssConfig;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.S3SigningInterceptor;
import com.meituan.android.mss.net.UploadClient;
import com.meituan.android.mss.net.VenusSigningInterceptor;
import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.upload.DirectUploader;
import com.meituan.android.mss.upload.MultiPartManager;
import com.meituan.android.mss.upload.MultipartUploadManager;
import com.meituan.android.mss.upload.MultipartUploadRequest;
import com.meituan.android.mss.upload.UploadResult;
import com.meituan.android.mss.utils.ClientConfig;
import com.meituan.android.mss.utils.MssLogger;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.File;

/**
* 用于操作Mss的客户端类，这是执行所有Mss操作的入口
*/
public final class MssClient {
  public final MultiPartManager multipartUploader;

  public final DirectUploader uploader;

  public final UploadClient netClient;
  public final MssConfig config;


  /**
   * 创建mss实例
   * @param context Android的Context实例
   * @param interceptor 请求签名拦截器
   * @param bizId 业务配置名
   */
  public MssClient(Context context, Interceptor2 interceptor, String bizId) {
    MssConfig.Builder builder = new MssConfig.Builder();
    builder.setConfigName(bizId);
    builder.useS3Plus();
    MssConfig mssConfig = builder.build();
    MssLogger.log("MssClient",  mssConfig.getConfigName() + " bizId init...");
    // compareAndSet lets this block run once per process, however many clients are built and on
    // whatever threads. Later clients reuse the stored context and Horn registration.
    if (MssCoreConfig.initialized.compareAndSet(false, true)) {
      MssCoreConfig.appContext = context.getApplicationContext();
      Horn.accessCache("static_tunnel_sdk", new HornAccessCallback());
      Horn.register("static_tunnel_sdk", new HornUpdateListener());
    }
    this.netClient = UploadClient.create(context, interceptor, mssConfig);
    this.uploader = new DirectUploader(this.netClient);
    // Receives this client while netClient and uploader are already set but before config is
    // assigned below.
    this.multipartUploader = new MultiPartManager(this);
    MssMonitor.init(context);
    this.config = mssConfig;
  }


  /**
   * 创建mss实例
   * @param context Android的Context实例
   */
  public static MssClient createWithCredentials(@NonNull Context context, @NonNull CredentialProvider credentialsProvider, String bizId) {
    return new MssClient(context, new S3SigningInterceptor(bizId, credentialsProvider), bizId);
  }



  /**
   * 创建mss实例
   * @param context Android的Context实例
   * @param tokenProvider TokenProvider实例
   */
  public static MssClient createWithToken(@NonNull Context context, @NonNull TokenProvider tokenProvider, String bizId) {
    return new MssClient(context, new VenusSigningInterceptor(bizId, tokenProvider), bizId);
  }


  public static void setSntpEnabled(boolean enabled){
    // Maps the flag to mode 1 or 0 through a static ClientConfig setter, not through this
    // instance.
    ClientConfig.setSntpMode(enabled ? 1: 0);
  }



  /**
   * 设置endpoint，必须为http/https地址
   */
  public void setEndpoint(String endPoint){
    // A non-http(s) endpoint throws and leaves the current ClientConfig untouched. A valid one
    // replaces the client settings on this client's MssConfig.
    if(DeskDataUtils.isHttpUrl(endPoint)){
      this.config.client = new ClientConfig(endPoint);
    }else{
      throw new RuntimeException("请输入正确的http/https 地址");
    }
  }

  /**
   * 根据分片大小选择直接上传或分片上传
   *
   */
  public void upload(@NonNull final MultipartUploadRequest request, @NonNull final String path, @NonNull final ResultCallback<UploadResult, RequestError> callback){

    File file = new File(path);
    // A missing file ends the call at once: the callback receives a RequestError wrapping a
    // ClientException, and nothing is sent or recorded on the request.
    if (!file.exists()) {
      if (callback != null) {
        callback.onFailure(
                new RequestError(
                        new ClientException(
                                1, 102,
                                new IllegalArgumentException("待上传文件不存在"))
                        , null));
      }
      MssLogger.log("Mss", "error upload file is not exist!!!");
      return;
    }

    long partNumber = 0;
    int partSize = request.partSize;

    long fileSize = file.length();

    // 分片大小不小于5MB时才使用分片上传
    if (partSize >= 5242880) {
      partNumber = (int) Math.ceil((double) file.length() / partSize);
    }
    MssLogger.log("Mss", "file size byte: " + fileSize + ";partNumber: " + partNumber + ";partSize:" + partSize);
    // Stored on the request so that cancelUpload can tell which uploader holds it.
    request.resumePartNumber = partNumber;

    if (partNumber > 0) {
      MssLogger.log("Mss", "use multipart, part num:" + partNumber + ";object:" + request.objectKey);
      multipartUploader.initMultipart(path, request, partNumber, callback);
    } else {
      MssLogger.log("Mss", "use direct upload");
      uploader.upload(request, path, callback);
    }
  }

  /**
   * 取消直接上传或分片上传
   *
   */

  public void cancelUpload(final MultipartUploadRequest request){
    // Zero, the value upload stores for a direct upload, sends the cancel to the direct uploader.
    // Any positive count goes to the shared multipart manager.
    if (request.resumePartNumber>0) {
      MssLogger.log("Mss", "cancel multipart, part num:" + request.resumePartNumber + ";object:" + request.objectKey);
      MultipartUploadManager.getInstance().cancelUpload(request);
    } else {
      MssLogger.log("Mss", "cancel direct upload");
      uploader.cancel(request);
    }
  }

  /**
   * 用于分片上传
   * 分片上传通过 MssClient -> initiateMultipartUpload -> uploadPart * number -> completeMultipartUpload
   * 完整调用这几个方法完成分片上传
   */
  public void initiateMultipartUpload(@NonNull final MultipartUploadRequest request, @NonNull final String path, @NonNull final ResultCallback<InitiateMultipartUploadResult, RequestError> callback){
    // On this manual path the caller drives each step, all through the shared
    // MultipartUploadManager with this client's netClient. Unlike upload, nothing here sets
    // resumePartNumber.
    MultipartUploadManager.getInstance().initiateUpload(netClient, request, path, callback);
  }

  public void completeMultipartUpload(@NonNull final MultipartUploadRequest request, @NonNull final String objectKey, @NonNull final CompleteMultipartUpload partETags, @NonNull final ResultCallback callback){
    MultipartUploadManager.getInstance().completeUpload(netClient, request, objectKey, partETags, callback);
  }

  public void uploadPart(@NonNull final MultipartUploadRequest request, @NonNull final long offset, @NonNull final String objectKey, @NonNull final int partNum, @NonNull final ResultCallback callback){
    MultipartUploadManager.getInstance().uploadPart2(netClient, request, offset, objectKey, partNum, callback);
  }


}
