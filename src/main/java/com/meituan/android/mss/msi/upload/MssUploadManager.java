/*
 * Runs file uploads one at a time, in the order they were added, and cancels them on a separate
 * thread. addTask stores a task in the ordered map `uploadTasks` and calls scheduleNext. The
 * `running` flag lets only one UploadWorker be queued at a time. The worker takes the oldest task
 * and passes a request to the task's MssClient. TaskUploadCallback reports the outcome, removes
 * the task and clears the flag, which schedules the next task. MssClient instances are cached by
 * an MD5 key under weak references; they sign either through an auth endpoint or with STS
 * credentials.
 */
package com.meituan.android.mss.msi.upload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.android.mss.CredentialProvider;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.MssSTSModel;
import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.TokenProvider;
import com.meituan.android.mss.msi.upload.auth.AuthResponse;
import com.meituan.android.mss.msi.upload.auth.IAuthService;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.upload.MultipartUploadRequest;
import com.meituan.android.mss.upload.UploadResult;
import com.meituan.android.mss.utils.MssLogger;
import com.meituan.msi.api.ApiError;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件上传管理器
 */
public final class MssUploadManager {

    /**
     * Shared by addTask, abortTask, the worker and the finish callbacks; onWorkFinished reads this
     * field rather than its own instance.
     */
    public UploadExecutors executors;
    /**
     * Values are weak, so a client with no other holder can be collected; its stale entry stays
     * until the same key is looked up and overwritten.
     */
    public final HashMap<String, WeakReference<MssClient>> authCache = new HashMap<>();
    /**
     * Always accessed under its own lock. Insertion order decides which task runs next. A task
     * stays in the map while it uploads and leaves only when it finishes, fails or is aborted.
     */
    public final LinkedHashMap<String, UploadTask> uploadTasks = new LinkedHashMap<>();
    public Retrofit retrofit;

    public MssUploadManager() {
        executors = new UploadExecutors();
        // The Gson converter turns the auth endpoint's reply into AuthResponse.
        retrofit = new Retrofit.Builder().baseUrl("http://localhost/").callFactory("oknv")
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * The holder class defers building the singleton until Holder is first touched.
     */
    public static MssUploadManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The callback is attached before the task is published to the map, so the worker never sees
     * it without a listener. Reusing a taskId replaces the earlier task but keeps its original
     * place in the queue.
     */
    public final void addTask(final UploadTask uploadTask, UploadTask.UploadListener callback) {
        final String taskId = uploadTask.getTaskId();
        uploadTask.setCallback(callback);
        synchronized (uploadTasks) {
            uploadTasks.put(taskId, uploadTask);
        }
        // Does nothing if a worker is already queued or running; that worker's finish path
        // schedules the next one.
        executors.scheduleNext();
    }

    /**
     * Cancellation runs on the abort thread, so it is not held behind the single upload thread.
     */
    public final void abortTask(final String taskId) {
        executors.abortExecutor.submit(new AbortTask(taskId));
    }

    /**
     * 生成客户端缓存key，headers为空时只使用appendKey
     * @param headers
     * @param appendKey
     * @return
     */
    public final String buildCacheKey(Object headers, String appendKey) {
        // Example: with null headers, bucket "b" and URL "u", the key is the MD5 hex of
        // "b_u_auth".
        if (headers == null) {
            return FileSizeUtils.md5Hex(appendKey.getBytes());
        } else {
            // Any headers object contributes through its toString, so equal-looking headers give
            // the same key.
            return FileSizeUtils.md5Hex((String.format("%s_%s", headers.toString(), appendKey)).getBytes());
        }
    }

    /**
     * The call runs synchronously and blocks the caller, so it must not run on the main thread.
     */
    public static String fetchAuthToken(final MssUploadManager mssUploadManager, String authUrl, String bucketName, String srcToSign, Map<String, String> header) throws IOException {

        IAuthService authService = mssUploadManager.retrofit.create(IAuthService.class);
        if (header == null) {
            header = new HashMap<>();
        }
        // When a map is passed in, the caller's own map gains this header.
        header.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        Map<String, String> params = new HashMap<>();
        params.put("bucketName", bucketName);
        params.put("stringToSign", srcToSign);
        Call<AuthResponse> authResponseCall = authService.postAuth(authUrl, header, params);
        Response<AuthResponse> authResponse = authResponseCall.execute();
        // A null response, an unsuccessful status, an empty body or a missing auth field all end
        // in the same IOException.
        if (authResponse != null && authResponse.isSuccessful() && authResponse.body() != null && authResponse.body().auth != null) {
            return authResponse.body().auth;
        } else {
            throw new IOException("鉴权失败");
        }
    }

    @WorkerThread
    public final MssClient getMssClientWithAuth(Context context, String env, final String bucketName, final String authUrl, final Map<String, String> header, UploadResultCallback<UploadFileToMssResponse> callback) {
        // The key combines the headers with bucket and auth URL, so each distinct combination gets
        // its own client.
        final String md5 = buildCacheKey(header, String.format("%s_%s_auth", bucketName, authUrl));
        WeakReference<MssClient> mssClientWeakReference = authCache.get(md5);
        MssClient mssClient;
        // A cached client is reused only if it has not been collected.
        if (mssClientWeakReference != null && (mssClient = mssClientWeakReference.get()) != null) {
            return mssClient;
        } else {
            // Every signing request posts to authUrl through fetchAuthToken. Because clients are
            // cached, a reused client keeps reporting to the callback given when it was first
            // created.
            mssClient = MssClient.createWithCredentials(context, new CredentialProvider() {
                @Override
                public String sign(String srcToSign) {
                    try {
                        return fetchAuthToken(MssUploadManager.this, authUrl, bucketName, srcToSign, header);
                    } catch (IOException ex) {
                        MssLogger.log("mss-msi", "鉴权请求异常,body为空或非success" + ex.getMessage());
                        // A failed sign is reported to the callback as code 444, wrapping client
                        // error 20002, and then yields a null signature.
                        if (callback != null) {
                            ApiError apiError = ApiError.clientError(20002);
                            callback.onError(444, "服务端鉴权失败", apiError);
                        }
                    }
                    return null;
                }
            }, TextUtils.isEmpty(env) ? "default" : env);
            // Put unconditionally, so a collected entry under the same key is overwritten.
            authCache.put(md5, new WeakReference<>(mssClient));
            MssLogger.log("mss-msi", "mssCachePool大小" + authCache.size());
            return mssClient;
        }
    }

    @WorkerThread
    public final MssClient getMssClientWithSts(Context context, String env, final String bucketName, UploadFileToMssParam.StsAuthData stsAuthData) {
        // The key comes from the STS data's toString plus "bucket_sts". It is kept apart from
        // auth-URL clients by the "_sts" suffix.
        final String md5 = buildCacheKey(stsAuthData, String.format("%s_sts", bucketName));
        WeakReference<MssClient> mssClientWeakReference = authCache.get(md5);
        MssClient mssClient;
        if (mssClientWeakReference != null && (mssClient = mssClientWeakReference.get()) != null) {
            return mssClient;
        } else {
            // An empty or null env falls back to "default", as in the auth variant.
            mssClient = MssClient.createWithToken(context, new StsCredentialProvider(stsAuthData), TextUtils.isEmpty(env) ? "default" : env);
            authCache.put(md5, new WeakReference<>(mssClient));
            MssLogger.log("mss-msi", "mssCachePool大小" + authCache.size());
            return mssClient;
        }
    }

    public static final class Holder {
        public static MssUploadManager INSTANCE = new MssUploadManager();
    }

    /**
     * Called once per task when its upload ends for any reason. It removes the task from the queue
     * and frees the worker flag.
     */
    public interface TaskFinishListener {
        void onFinished(String taskId);
    }


    /**
     * Each run handles one task. It finishes synchronously only on the empty-queue and error
     * paths; otherwise the upload callback ends the work.
     */
    public final class UploadWorker implements Runnable {
        @Override
        public final void run() {
            UploadTask uploadTask = null;
            try {
                synchronized (uploadTasks) {
                    // The first iterator entry of the LinkedHashMap is the oldest queued task.
                    if (!uploadTasks.isEmpty()) {
                        String nextKey = uploadTasks.entrySet().iterator().next().getKey();
                        uploadTask = uploadTasks.get(nextKey);
                    }
                }
                // An empty queue clears `running` so a later addTask can start a worker again.
                if (uploadTask == null) {
                    executors.onWorkFinished();
                    return;
                }
                // Removal and flag release happen together under the map lock, so a concurrent
                // scheduler never sees the flag cleared while the finished task is still queued.
                MultipartUploadRequest request = buildRequest(uploadTask, new TaskFinishListener() {
                    @Override
                    public void onFinished(String taskId) {
                        synchronized (uploadTasks) {
                            uploadTasks.remove(taskId);
                            executors.onWorkFinished();
                        }
                    }
                });
                uploadTask.setUploadHandler(request);
            } catch (Exception e) {
                MssLogger.log("mss-msi", "uploadTask兜底错误:" + e.getMessage());
                // If building or starting the request throws, the task fails with 1405 and is
                // dropped. Then `running` is cleared so the queue does not stall.
                if (uploadTask != null) {
                    UploadTask.UploadListener callback = uploadTask.getCallback();
                    if (callback != null) {
                        callback.onUploadError(1405, "客户端上传中兜底错误");
                    }
                    synchronized (uploadTasks) {
                        uploadTasks.remove(uploadTask.getTaskId());
                    }
                }
                executors.onWorkFinished();
            }

        }

        /**
         * Starts the upload and returns the request, which serves as the handle AbortTask later
         * cancels.
         */
        public final MultipartUploadRequest buildRequest(UploadTask uploadTask, TaskFinishListener finishListener) {
            MultipartUploadRequest request;
            if (uploadTask.getUploadType() == UploadTask.UploadType.MULTIPART) {
                // 分片大小以MB配置，这里换算为字节
                int partSize = uploadTask.getUploadType().partSize * 1024 * 1024;
                // Example: a partSize of 5 becomes 5 × 1024 × 1024 = 5,242,880 bytes per part.
                request = new MultipartUploadRequest(uploadTask.getBucket(), uploadTask.getFileName(), partSize);
                // Only multipart requests carry the resume setting; the simple request keeps its
                // default.
                request.checkpointEnabled = uploadTask.resumeDataEnable;
            } else {
                request = new MultipartUploadRequest(uploadTask.getBucket(), uploadTask.getFileName());
            }
            // The handler is recorded before upload is called, so an abort racing with the start
            // can already find it.
            MssClient mssClient = uploadTask.getMssClient();
            UploadTask.UploadListener callback = uploadTask.getCallback();
            if (mssClient != null) {
                String filePath = uploadTask.getFile().getAbsolutePath();
                String fileName = uploadTask.getFileName();
                String taskId = uploadTask.getTaskId();
                uploadTask.setUploadHandler(request);
                // A null upload type is reported to the listener as an empty string.
                mssClient.upload(request, filePath, new TaskUploadCallback(callback, filePath, fileName, taskId, uploadTask.getUploadType() != null ? uploadTask.getUploadType().type : "", finishListener));
            } else {
                // Without a client the task is removed at once and its listener receives no call.
                finishListener.onFinished(uploadTask.getTaskId());
            }
            return request;

        }

        /**
         * Turns the client's progress, success and failure callbacks into listener calls. Every
         * terminal path calls finishListener exactly once.
         */
        private final class TaskUploadCallback implements ProgressCallback {

            private final UploadTask.UploadListener callback;
            private final String filePath;
            private final String fileName;
            private final String taskId;
            private final String uploadType;
            private final TaskFinishListener finishListener;

            TaskUploadCallback(UploadTask.UploadListener callback, String filePath, String fileName, String taskId, String uploadType, TaskFinishListener listener) {
                this.callback = callback;
                this.filePath = filePath;
                this.fileName = fileName;
                this.taskId = taskId;
                this.uploadType = uploadType;
                this.finishListener = listener;
            }

            @Override
            public final void onProgress(long uploaded, long total) {
                if (this.callback != null) {
                    this.callback.onProgress(uploaded, total);
                }
            }

            @Override
            public final void onSuccess(Object result) {
                // The result arrives as Object and is cast here; a non-UploadResult value would
                // throw.
                UploadResult uploadResult = (UploadResult) result;
                UploadFileToMssResponse response = new UploadFileToMssResponse();
                response.filePath = this.filePath;
                response.name = fileName;
                response.taskId = taskId;
                response.uploadType = uploadType;
                // responseInfo takes priority and fills sThreeUrl. The Venus link is used only
                // when responseInfo is absent and the inner result reports success.
                if (uploadResult != null && uploadResult.responseInfo != null) {
                    response.sThreeUrl = uploadResult.responseInfo.url;
                } else if (uploadResult != null && uploadResult.uploadResult != null && uploadResult.uploadResult.success) {
                    response.venusUrl = uploadResult.uploadResult.originalLink;
                } else {
                    // Neither URL source is usable, so the task ends with 1402 instead of a
                    // success.
                    if (this.callback != null) {
                        //服务端返回为空
                        this.callback.onUploadError(1402, "服务端返回为空");
                    }
                    finishListener.onFinished(taskId);
                    return;
                }
                if (this.callback != null) {
                    this.callback.onUploadSuccess(response);
                }
                finishListener.onFinished(taskId);
            }

            @Override
            public final void onFailure(Object err) {
                // clientError is checked first, so an error carrying both kinds is reported as
                // 1405.
                RequestError requestError = (RequestError) err;
                if (requestError != null && requestError.clientError != null && this.callback != null) {
                    //客户端上传异常
                    this.callback.onUploadError(1405, String.valueOf(requestError.clientError.getReasonType()));
                } else if (requestError != null && requestError.serviceError != null && this.callback != null) {
                    // 服务端返回error
                    this.callback.onUploadError(1406, String.valueOf(requestError.serviceError.getStatusCode()));
                }
                // Runs even when the error has neither part; then the listener hears nothing, but
                // the queue still advances.
                finishListener.onFinished(taskId);
            }

        }
    }

    /**
     * Cancels a task by id; an id that is unknown or already finished is ignored.
     */
    public final class AbortTask implements Runnable {

        public String taskId;

        public AbortTask(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public final void run() {
            UploadTask uploadTask;
            synchronized (uploadTasks) {
                uploadTask = uploadTasks.get(this.taskId);
            }
            if (uploadTask == null) {
                return;
            }
            MultipartUploadRequest uploadHandler = uploadTask.getUploadHandler();
            MssClient mssClient = uploadTask.getMssClient();
            // A queued task that has not started has no handler yet; it is only removed from the
            // queue.
            if (uploadHandler != null && mssClient != null) {
                mssClient.cancelUpload(uploadHandler);
            }
            synchronized (uploadTasks) {
                uploadTasks.remove(this.taskId);
            }
            // scheduleNext is a no-op while another worker holds the flag.
            if (!uploadTasks.isEmpty()) {
                executors.scheduleNext();
            }
        }
    }

    /**
     * Supplies fixed STS credentials from the upload parameters rather than fetching them.
     */
    private final class StsCredentialProvider implements TokenProvider {
        private final UploadFileToMssParam.StsAuthData data;

        StsCredentialProvider(UploadFileToMssParam.StsAuthData stsAuthData) {
            this.data = stsAuthData;
        }

        @Override
        public MssSTSModel getStsModel() {
            // A new model is built from the stored ak, sk and token on every call.
            return new MssSTSModel(this.data.ak, this.data.sk, this.data.token);
        }
    }


    /**
     * Holds one thread for uploads and one for aborts. Thread names include this object's hash
     * code so threads from separate instances can be told apart.
     */
    public final class UploadExecutors {

        public ExecutorService uploadExecutor;
        public ExecutorService abortExecutor;
        /**
         * True from the time a worker is submitted until its task finishes or it finds the queue
         * empty.
         */
        public AtomicBoolean running = new AtomicBoolean(false);


        public UploadExecutors() {
            uploadExecutor = Jarvis.newSingleThreadExecutor(String.format("mss_msi_upload_task_thread_%s", hashCode()));
            abortExecutor = Jarvis.newSingleThreadExecutor(String.format("mss_msi_abort_task_thread_%s", hashCode()));
        }

        public final void scheduleNext() {
            // The compare-and-set lets exactly one caller win when several schedule at once.
            if (!running.compareAndSet(false, true)) {
                return;
            }
            uploadExecutor.submit(new UploadWorker());
        }


        public final void onWorkFinished() {
            running.set(false);
            // Pending tasks left after a finish start the next worker immediately.
            if (!uploadTasks.isEmpty()) {
                executors.scheduleNext();
            }
        }
    }

}
