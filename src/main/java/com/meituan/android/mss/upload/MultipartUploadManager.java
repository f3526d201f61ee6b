/*
 * Keeps the process-wide state of multipart uploads and drives their three network steps: initiate
 * (or resume from a stored checkpoint), upload each part, and complete. On resume, initiateUpload
 * registers an UploadState in uploadStates under the upload id and links the request to that id in
 * requestIds. On a fresh start it hands the state to InitMultipartCallback instead. uploadPart2
 * and completeUpload look the state up by id and attach their calls to it, so cancelUpload can
 * cancel them. requestStates carries the cancelled mark 5 per request, which uploadPart2 checks
 * before sending a part.
 */
package com.meituan.android.mss.upload;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.identifycardrecognizer.TypefaceResolver;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.ResultCallback;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CompleteMultipartUploadResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.MssConfig;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.IMssService;
import com.meituan.android.mss.net.UploadClient;
import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.utils.MssLogger;
import com.meituan.android.mss.utils.ObjectKeyUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MultipartUploadManager {
  /**
   * Maps upload id to UploadState. Entries are added on resume in initiateUpload and removed by
   * cancelUpload and by either outcome of completeUpload.
   */
  public ConcurrentHashMap uploadStates = new ConcurrentHashMap<String, UploadState>();
  /**
   * Maps request to its upload id; cancelUpload reads it to find the state to tear down.
   */
  public ConcurrentHashMap requestIds = new ConcurrentHashMap<MultipartUploadRequest, String>();
  /**
   * Maps request to a status code; 5 is the only value written in this class.
   */
  public ConcurrentHashMap requestStates =
      new ConcurrentHashMap<MultipartUploadRequest, Integer>();

  /**
   * Holder idiom: INSTANCE is created when this class is first used, which getInstance triggers.
   */
  public static final class SingletonHolder {
    public static MultipartUploadManager INSTANCE = new MultipartUploadManager();
  }

  public static MultipartUploadManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Marks the request cancelled first, so uploadPart2 skips its parts even if no upload id is
   * known yet. When a state exists, it cancels every recorded part call and the pending complete
   * call, and reports a bare ClientException to the state's callback. It then drops the state, so
   * a later uploadPart2 or completeUpload lookup with that id finds nothing.
   */
  public final void cancelUpload(MultipartUploadRequest putObjectRequest) {
    String uploadId = (String) requestIds.get(putObjectRequest);
    // 5 marks the request as cancelled
    requestStates.put(putObjectRequest, 5);
    if (uploadId != null) {
      UploadState uploadState = (UploadState) uploadStates.get(uploadId);
      if (uploadState != null) {
        for (Call call : (CopyOnWriteArrayList<Call>) uploadState.parts) {
          call.cancel();
        }
        if (uploadState.call != null) {
          uploadState.call.cancel();
          uploadState.call = null;
        }
        if (uploadState.callback != null) {
          uploadState.callback.onFailure(new RequestError(new ClientException(), null));
        }
        uploadStates.remove(uploadId);
      }
    }
  }

  /**
   * Validation failures and a missing file go to resultCallback, which is called without a null
   * check and so must be given.
   */
  public final void initiateUpload(
      @NonNull UploadClient uploadClient,
      @NonNull MultipartUploadRequest putObjectRequest,
      @NonNull String uploadFilePath,
      ResultCallback<InitiateMultipartUploadResult, RequestError> resultCallback) {
    if (!validateRequest(putObjectRequest, resultCallback)) {
      return;
    }
    FileInputStream fileInputStream = null;
    long fileLength = 0;
    try {
      // Opening the stream is what detects a missing file (client error 1, 108); the open stream
      // is passed into the UploadState rather than closed here.
      fileInputStream = new FileInputStream(uploadFilePath);
      fileLength = new File(uploadFilePath).length();
    } catch (FileNotFoundException e) {
      resultCallback.onFailure(new RequestError(new ClientException(1, 108), null));
      return;
    }
    UploadState uploadState =
        new UploadState(
            putObjectRequest.bucketName,
            putObjectRequest.objectKey,
            uploadFilePath,
            fileInputStream,
            resultCallback);
    // bytesUploaded holds the start time in milliseconds; reportMonitor subtracts it from the end
    // time to get the cost.
    uploadState.bytesUploaded = System.currentTimeMillis();
    uploadState.totalLength = fileLength;

    // resume with the upload id saved in the checkpoint
    if (putObjectRequest.isCheckpointReady()) {
      String uploadId = putObjectRequest.getUploadId();
      uploadStates.put(uploadId, uploadState);
      requestIds.put(putObjectRequest, uploadId);

      if (uploadState.callback != null) {
        InitiateMultipartUploadResult initiateMultipartUploadResult =
            new InitiateMultipartUploadResult();
        initiateMultipartUploadResult.uploadId = uploadId;
        initiateMultipartUploadResult.bucket = putObjectRequest.bucketName;
        initiateMultipartUploadResult.key = putObjectRequest.objectKey;
        initiateMultipartUploadResult.contentLength = uploadState.totalLength;
        uploadState.callback.onSuccess(initiateMultipartUploadResult);
      }
    } else {
      String contentType = com.sankuai.meituan.kernel.net.msi.MsiRequestUtils.getMimeType(uploadState.uploadId);
      MssConfig config = uploadClient.getConfig();
      HashMap<String, String> header = new HashMap<>();
      header.put("Content-Type", contentType);
      MssLogger.log("MultipartUploadManager", "uploadInit, CONTENT_TYPE=" + contentType);
      IMssService retrofitService = uploadClient.getRetrofit().create(IMssService.class);
      // Fresh start: sends the initiate request to endpoint/bucket/objectKey?uploads with the
      // Content-Type header. The state is not in uploadStates yet; InitMultipartCallback receives
      // this manager, the state and the request.
      retrofitService
          .initiateMultipartUpload(
              config.client.getEndpoint()
                  + "/"
                  + uploadState.bucket
                  + "/"
                  + uploadState.objectKey
                  + "?uploads",
              header)
          .enqueue(new InitMultipartCallback(this, uploadState, putObjectRequest));
    }
  }

  /**
   * Checks in order: the request is present (104), the bucket name is valid (101), the object key
   * is valid (102). Only the first failure is reported, as ClientException(1, code), and false is
   * returned. The callback must be non-null whenever a check can fail.
   */
  public final boolean validateRequest(
      MultipartUploadRequest putObjectRequest, ResultCallback resultCallback) {
    if (putObjectRequest == null) {
      resultCallback.onFailure(
          new RequestError(
              new ClientException(
                  1,
                  104,
                  new NullPointerException("putObjectRequest不能为null")),
              null));
      return false;
    } else if (!DeskDataUtils.isValidBucketName(putObjectRequest.bucketName)) {
      resultCallback.onFailure(
          new RequestError(
              new ClientException(
                  1,
                  101,
                  new IllegalArgumentException("bucket命名不规范")),
              null));
      return false;
    } else if (!DeskDataUtils.isValidObjectKey(putObjectRequest.objectKey)) {
      resultCallback.onFailure(
          new RequestError(
              new ClientException(
                  1,
                  102,
                  new IllegalArgumentException("object命名不规范")),
              null));
      return false;
    }
    return true;
  }

  /**
   * uploadPartPath serves as the upload id here: it keys uploadStates and is sent as the part's
   * upload id. readLength becomes the task's part size, and the body is built over the file at
   * uploadState.uploadId.
   */
  public final void uploadPart2(
      @NonNull UploadClient uploadClient,
      @NonNull MultipartUploadRequest putObjectRequest,
      @NonNull long partNumber,
      @NonNull String uploadPartPath,
      @NonNull int readLength,
      @NonNull ResultCallback callback) {
    if (!validateRequest(putObjectRequest, callback)) {
      return;
    }
    UploadState uploadState = (UploadState) uploadStates.get(uploadPartPath);
    // An id never registered, or already removed by cancelUpload or completeUpload, fails with a
    // bare ClientException.
    if (uploadState == null) {
      callback.onFailure(new RequestError(new ClientException(), null));
      return;
    }
    PartUploadTask2 partUploadTask2 =
        new PartUploadTask2(readLength, partNumber, uploadPartPath, callback);
    partUploadTask2.request = putObjectRequest;
    String contentType = com.sankuai.meituan.kernel.net.msi.MsiRequestUtils.getMimeType(uploadState.uploadId);
    HashMap<String, String> headers = new HashMap<>();
    FilePartBody body =
        new FilePartBody(
            new File(uploadState.uploadId),
            partUploadTask2.getPartSize(),
            contentType,
            (int) partUploadTask2.getPartNumber(),
            partUploadTask2.request.partSize);
    MssConfig config = uploadClient.getConfig();
    IMssService retrofitService = uploadClient.getRetrofit().create(IMssService.class);
    Call call =
        retrofitService.uploadPart(
            config.client.getEndpoint()
                + "/"
                + uploadState.bucket
                + "/"
                + uploadState.objectKey,
            String.valueOf(partUploadTask2.getPartNumber()),
            partUploadTask2.getUploadId(),
            body,
            headers);
    // The call is recorded before the cancel check so cancelUpload can reach it. A call skipped by
    // the check stays in the list unsent.
    uploadState.parts.add(call);
    // parts of a cancelled upload are not sent
    if (5 != uploadState.status && !Integer.valueOf(5).equals(requestStates.get(putObjectRequest))) {
      call.enqueue(new UploadPartCallback(partUploadTask2));
    }
  }

  /**
   * Needs at least one part in completeMultipartUpload, otherwise client error 104 is reported.
   * Parts are sorted in place with PartNumberComparator before sending. The call is stored on the
   * state so cancelUpload can cancel it.
   */
  public final void completeUpload(
      UploadClient uploadClient,
      MultipartUploadRequest putObjectRequest,
      String uploadId,
      CompleteMultipartUpload completeMultipartUpload,
      ResultCallback<UploadResult, RequestError> resultCallback) {
    if (!validateRequest(putObjectRequest, resultCallback)) {
      return;
    }
    if ((completeMultipartUpload == null)
        || (completeMultipartUpload.parts == null)
        || (completeMultipartUpload.parts.size() <= 0)) {
      resultCallback.onFailure(
          new RequestError(
              new ClientException(
                  1,
                  104,
                  new IllegalArgumentException("请检查是否调用了uploadMultipart接口")),
              null));
      return;
    }
    String bucketName = putObjectRequest.bucketName;
    String objectKey = putObjectRequest.objectKey;
    MssConfig mssConfig = uploadClient.getConfig();
    Collections.sort(completeMultipartUpload.parts, PartNumberComparator.PART_NUMBER_COMPARATOR);
    IMssService retrofitService = uploadClient.getRetrofit().create(IMssService.class);
    Call call =
        retrofitService.completeMultipartUpload(
            mssConfig.client.getEndpoint() + "/" + bucketName + "/" + objectKey,
            uploadId,
            completeMultipartUpload);
    UploadState uploadState = (UploadState) uploadStates.get(uploadId);
    if (uploadState != null) {
      uploadState.call = call;
    }
    call.enqueue(
        new com.cmic.sso.sdk.c.b.g<CompleteMultipartUploadResult>(2) {
          @Override
          public void onError(ClientException exception, ServiceException serviceException) {
            RequestError error = new RequestError(exception, serviceException);
            // The derived code is used both in the monitor report and to decide notification: for
            // -5001, resultCallback is not called.
            int errorCode = com.alipay.sdk.m.j.b_2.R(error);
            UploadState uploadState = (UploadState) uploadStates.get(uploadId);
            if (uploadState != null) {
              // Status 4 marks failure and 3 marks success; it is set before reporting.
              uploadState.status = 4;
              reportMonitor(
                  MultipartUploadManager.this,
                  uploadState,
                  errorCode,
                  uploadClient.getRequestType(),
                  error);
            }
            // The id is removed whether or not a state was found; reporting happens only when one
            // was.
            uploadStates.remove(uploadId);
            if (errorCode != -5001 && resultCallback != null) {
              resultCallback.onFailure(error);
            }
          }

          @Override
          public void onSuccessResponse(Response<CompleteMultipartUploadResult> response) {
            UploadState uploadState = (UploadState) uploadStates.get(uploadId);
            if (uploadState != null) {
              uploadState.status = 3;
              reportMonitor(
                  MultipartUploadManager.this,
                  uploadState,
                  200,
                  uploadClient.getRequestType(),
                  null);
            }
            uploadStates.remove(uploadId);
            if (resultCallback != null) {
              // The success result carries only the response URL, wrapped in a TypefaceResolver.
              TypefaceResolver responseInfo = new TypefaceResolver();
              responseInfo.url = response.url();
              UploadResult uploadResult = new UploadResult(responseInfo);
              resultCallback.onSuccess(uploadResult);
            }
          }
        });
  }

  /**
   * Sends two reports: a PV under s3_multi_upload with the numeric status, and a multi-upload
   * report with the request type formatted with the bucket. The second report's status string is
   * "200" when error is null. Length and cost are narrowed to int for both.
   */
  public static void reportMonitor(
      MultipartUploadManager manager,
      UploadState uploadState,
      int status,
      String requestType,
      RequestError error) {
    long endTime = System.currentTimeMillis();
    long costTime = endTime - uploadState.bytesUploaded;
    int costTimeInt = (int) costTime;
    // Skips the report when there is no start time or the cost exceeds timeoutLimit * 1000 ms. For
    // example, start 1,000,000 and end 1,004,500 give 4,500 ms: reported with timeoutLimit 5
    // (limit 5,000), skipped with 4.
    if (uploadState.bytesUploaded > 0 && costTimeInt <= MssCoreConfig.timeoutLimit * 1000) {
      MssMonitor.reportPv(
          "s3_multi_upload", status, (int) uploadState.totalLength, costTimeInt);
      String handledRequestType = ObjectKeyUtils.formatRequestType(requestType, uploadState.bucket);
      String requestStatus = (error == null) ? "200" : com.alipay.sdk.m.j.b_2.S(error);
      MssMonitor.reportMultiUpload(handledRequestType, requestStatus, (int) uploadState.totalLength, costTimeInt);
    }
  }
}
