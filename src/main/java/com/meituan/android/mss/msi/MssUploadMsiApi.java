/*
 * Exposes MSI methods for uploading a file to MSS and aborting an upload, and declares the upload
 * progress event. An upload first needs either an auth URL or STS auth data. It builds an
 * MssClient through MssUploadManager, resolves the file path and reads the taskId from the
 * context's inner args. It then queues an UploadTask whose MssUploadProgressListener reports
 * progress, success and errors. Any failure found before queuing goes straight to the callback and
 * ends the call, and the permission check asks for storage read access except for listed schemes
 * when the grayscale check passes.
 */
package com.meituan.android.mss.msi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.msi.upload.MssUploadManager;
import com.meituan.android.mss.msi.upload.MssUploadProcessMsiEvent;
import com.meituan.android.mss.msi.upload.UploadFileToMssParam;
import com.meituan.android.mss.msi.upload.UploadFileToMssResponse;
import com.meituan.android.mss.msi.upload.UploadResultCallback;
import com.meituan.android.mss.msi.upload.UploadTask;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.PermissionRequester;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.GrayscaleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <b>上传组件----上传组件MSI api</b>
 */
@Keep
public class MssUploadMsiApi implements IMsiApi, PermissionRequester {

    /**
     * 上传文件的MSI事件
     */
    public static final String EVENT_UPLOAD_FILE_PROGRESS_UPDATE = "onMssProgressUpdate";

    /**
     * Like "mscfile", a path containing this marker can be exempted from the storage permission
     * request in needPermission.
     */
    public static final String MSI_FILE_SCHEME = "msifile";
    /**
     * 调用MSI事件统一调用的间隔
     */
    public static final int PROGRESS_DISPATCH_DURATION = 100;

    /**
     * 文件不存在错误码
     */
    private static final int ERROR_MSG_PARAMS_ERROR_FILE_NOT_EXIST_EXCEPTION = 20001;
    /**
     * 上传参数缺少错误码
     */
    private static final int ERROR_CODE_LACK_AUTH_PARAMS_EXCEPTION = 20002;
    /**
     * 上传taskId不存在错误码
     */
    private static final int ERROR_MSG_PARAMS_ERROR_TASK_ID_NOT_EXIST_EXCEPTION = 20003;
    /**
     * 上传文件时错误码
     */
    private static final int ERROR_UPLOAD_FILE_EXCEPTION = 20005;

    /**
     * 绝对路径的scheme
     */
    public static final String FILE_ABS_SCHEME = "/";
    /**
     * 跳过外部存储读权限的开关
     */
    private static String HORN_MSI_SKIP_EXTERNAL_STORAGE_READ_PERMISSION = "1230200_88610817_skip_external_storage_read_permission";
    /**
     * Matched by substring, not prefix: a path that contains one of these anywhere counts as not
     * needing permission.
     */
    private static final List<String> schemesNotNeedPermission = new ArrayList<>(Arrays.asList(MSI_FILE_SCHEME, "mscfile"));


    /**
     * Empty body; the annotation alone registers the progress event's name, payload type and
     * scope, and MssUploadProgressListener dispatches under the same event name.
     */
    @MsiApiMethod(name = "onMssProgressUpdate", response = MssUploadProcessMsiEvent.class, scope = "mss", isCallback = true)
    public void onUploadProgressUpdateEvent(MsiContext context) {
        // 仅声明进度回调事件
    }

    @Override
    public String[] requirePermissions(String method, Object args) {
        // A call whose args are not an upload param asks for no permission.
        if (!(args instanceof UploadFileToMssParam)) {
            return null;
        }
        String filePath = ((UploadFileToMssParam) args).filePath;
        // Storage read is skipped only when both hold: the path contains a listed scheme and the
        // grayscale check on the switch key returns true; otherwise "Storage.read" is requested.
        if (!needPermission(filePath) && GrayscaleManager.isRollBackBundle(HORN_MSI_SKIP_EXTERNAL_STORAGE_READ_PERMISSION)) {
            return null;
        }
        return new String[]{"Storage.read"};
    }

    /**
     * 是否需要权限
     */
    private boolean needPermission(final String path) {
        boolean needPermission = true;
        for (String prefix : schemesNotNeedPermission) {
            if (path.contains(prefix)) {
                needPermission = false;
                break;
            }
        }
        return needPermission;
    }


    @MsiApiMethod(name = "uploadFileToMss", request = UploadFileToMssParam.class, response = UploadFileToMssResponse.class, scope = "mss")
    public void uploadFileToMss(UploadFileToMssParam param, MsiContext context) {
        // Wraps the context so the worker-thread overload can report through the generic callback
        // interface.
        MssUploadCallback callback = new MssUploadCallback(context);
        uploadFileToMss(context, param, callback);
    }

    @WorkerThread
    public void uploadFileToMss(MsiContext context, UploadFileToMssParam param, UploadResultCallback<UploadFileToMssResponse> callback) {
        MssClient mssClient = null;
        // Either a non-empty auth URL or STS data must be present; otherwise the outer else
        // reports 1407 with client error 29999.
        if (param != null && (!TextUtils.isEmpty(param.authUrl) || param.stsAuthData != null)) {
            Context activity = context.getActivity();
            Context appContext = null;
            if (activity != null) {
                appContext = activity.getApplicationContext();
            }
            // Both the page context and its application context are required; the application
            // context is what MssUploadManager receives.
            if (null == activity || null == appContext) {
                ApiError exception = ApiError.systemError(58999);
                callback.onError(1405, "获取页面context错误", exception);
                return;
            }
            // When both are given, the auth URL wins and the STS data is ignored.
            if (!TextUtils.isEmpty(param.authUrl)) {
                // 有鉴权地址优先鉴权上传
                Map<String, String> headerMap = castParamsToMap(param.authHeader);
                mssClient = MssUploadManager.getInstance().getMssClientWithAuth(appContext, param.bizId, param.bucket, param.authUrl, headerMap, callback);
            } else if (param.stsAuthData != null) {
                // 如果直接传鉴权拿到的数据
                mssClient = MssUploadManager.getInstance().getMssClientWithSts(appContext, param.bizId, param.bucket, param.stsAuthData);
            } else {
                ApiError exception = ApiError.clientError(ERROR_CODE_LACK_AUTH_PARAMS_EXCEPTION);
                callback.onError(1407, "缺少鉴权相关参数", exception);
                return;
            }
            if (!TextUtils.isEmpty(param.customHost)) {
                // 如果有定制域名
                mssClient.setEndpoint(param.customHost);
            }
            // A static call on MssClient driven by the request's isOnline flag, not a setting on
            // this client instance.
            MssClient.setSntpEnabled(param.isOnline);

            // 文件路径获取
            File file;
            PathProvider fileProvider = context.getFileProvider();
            String path;
            // Paths starting with "/" are used as given; anything else goes through the context's
            // PathProvider. A null resolution becomes an empty path, which does not exist and ends
            // in the 400 file-not-found error.
            if (param.filePath.startsWith(FILE_ABS_SCHEME)) {
                path = param.filePath;
            } else {
                path = fileProvider.resolvePath(param.filePath);
            }
            file = new File(path == null ? "" : path);
            if (!file.exists()) {
                // 异常
                ApiError exception = ApiError.clientError(ERROR_MSG_PARAMS_ERROR_FILE_NOT_EXIST_EXCEPTION);
                callback.onError(400, "文件不存在", exception);
                return;
            }

            // taskId comes from the inner args, not from the param object, and is checked only
            // after the file, so a missing file is reported first.
            String taskId = getTaskIdFromContext(context);
            if (taskId == null) {
                // 异常
                ApiError exception = ApiError.clientError(ERROR_MSG_PARAMS_ERROR_TASK_ID_NOT_EXIST_EXCEPTION);
                callback.onError(400, "taskId不存在", exception);
                return;
            }

            // The task gets its bucket and client after construction. The manager then runs it and
            // reports through the listener, so this method returns before the upload ends.
            UploadTask task = new UploadTask(taskId, file, param.name, calculateUploadType(file, param.multiUploadThreshold, param.partSize), param.resumeDataEnable);
            task.setBucket(param.bucket);
            task.setMssClient(mssClient);
            UploadTask.UploadListener uploadListener = new MssUploadProgressListener(taskId, context, callback);
            MssUploadManager.getInstance().addTask(task, uploadListener);
        } else {
            // 异常
            ApiError exception = ApiError.clientError(29999);
            callback.onError(1407, "缺少鉴权相关参数", exception);
        }
    }

    @MsiApiMethod(name = "abortUploadTask", scope = "mss")
    public void abortUploadTask(MsiContext msiContext) {
        // Abort reads taskId the same way as upload; any exception during lookup or abort becomes
        // a 1405 error instead of propagating.
        try {
            // 参数验证未通过 返回
            final String taskId = getTaskIdFromContext(msiContext);
            if (taskId == null) {
                msiContext.onError(1407, "taskId不存在");
                return;
            }
            MssUploadManager.getInstance().abortTask(taskId);
            msiContext.onSuccess(null);
        } catch (Exception e) {
            msiContext.onError(1405, "客户端终止任务中兜底错误");
        }
    }

    @Nullable
    private String getTaskIdFromContext(@NotNull MsiContext context) {
        JsonObject arg = context.getInnerArgs();
        if (arg == null) {
            return null;
        }
        JsonElement jsonElement = arg.get("taskId");
        if (jsonElement == null) {
            return null;
        }
        // getAsString is applied to whatever primitive is stored, so a numeric taskId comes back
        // as its text.
        return jsonElement.getAsString();
    }

    @Nullable
    private Map<String, String> castParamsToMap(@Nullable Object params) {
        if (params == null) {
            return null;
        }
        // The cast is unchecked: any Map is accepted without checking that keys and values are
        // strings, while null or any other type gives null.
        if (params instanceof Map) {
            return (Map<String, String>) params;
        } else {
            return null;
        }
    }

    /**
     * 根据文件大小(MB)和切片阈值计算上传方式
     */
    private UploadTask.UploadType calculateUploadType(@NotNull File file, int multiUploadThreshold, int partSize) {
        // Size is floored to whole megabytes by integer division, so 10,380,902 bytes (about 9.9
        // MB) counts as 9 and, with a threshold of 9, uploads as SAMPLE; 10,485,760 bytes counts
        // as 10 and becomes MULTIPART.
        UploadTask.UploadType uploadType = UploadTask.UploadType.MULTIPART;
        boolean sampleUpload = file.length() / 1024 / 1024 <= multiUploadThreshold;
        if (sampleUpload) {
            uploadType = UploadTask.UploadType.SAMPLE;
        }
        // partSize is written onto the MULTIPART enum constant itself, so every task holding that
        // constant sees the value from the latest call.
        if (uploadType == UploadTask.UploadType.MULTIPART) {
            uploadType.partSize = partSize;
        }
        return uploadType;
    }
}
