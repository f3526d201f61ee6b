/*
 * Uploads one local file as a multipart POST. msiUploadFile checks the url and that the path names
 * an existing regular file. It builds the form from the page's fields followed by the file part
 * and merges the page headers with the common params. A one-off call then reports progress through
 * its interceptor as UploadTask.onProgressUpdate. The call stays in calls by task id until its
 * callback or msiAbortUploadFile removes it. On a response, a task first gets the headers event,
 * then the page gets the status and the body as UTF-8 text.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.network.HeadersReceivedEvent;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.network.NetworkProgressUpdateEvent;
import com.meituan.network.upload.UploadFileParam;
import com.meituan.network.upload.UploadFileResponse;
import com.sankuai.meituan.kernel.net.msi.callfactory.CallFactoryProvider;
import com.sankuai.meituan.kernel.net.msi.progress.ProgressInterceptor;
import com.sankuai.meituan.kernel.net.msi.progress.ProgressReporter;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.FileRequestBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers2;
import com.sankuai.meituan.retrofit2.MediaType2;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBodyUtils;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MSI upload API (uploadFile, UploadTask.*): posts a local file as a multipart form (with the
 * page's other fields) through the kernel's MSI upload call factory, telling the page its progress
 * and headers by task id; a task can be aborted.
 */
public class UploadApi implements IMsiApi {

    /**
     * Running uploads by task id. An upload started without a task id is not kept, so it cannot be
     * aborted.
     */
    public final ConcurrentHashMap<String, Call<ResponseBody>> calls = new ConcurrentHashMap<>();

    /**
     * Answers the UploadTask call with an empty response and starts nothing.
     */
    @MsiApiMethod(name = "UploadTask")
    public EmptyResponse uploadTask(MsiContext context) {
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(name = "uploadFile", request = UploadFileParam.class, response = UploadFileResponse.class)
    public void msiUploadFile(UploadFileParam param, final MsiContext context) {
        final String taskId = DownloadApi.taskId(context);
        if (param == null || param.url == null || !MsiRequestUtils.isHttpUrl(param.url)) {
            context.onError("url 格式不合法", ApiError.clientError(29999));
            return;
        }
        // A missing filePath, one that resolves to null, or a path naming a directory or nothing
        // ends the call with code 29999 before any request is built.
        File file = param.filePath == null ? null : MsiRequestUtils.resolveLocalFile(context, param.filePath);
        if (file == null || !file.isFile()) {
            context.onError("文件不存在", ApiError.clientError(29999));
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Each form field becomes a text part with no file name, and a null value is sent as an
        // empty string. These parts come before the file part.
        if (param.formData != null) {
            for (Map.Entry<String, String> field : param.formData.entrySet()) {
                parts.add(MultipartBody.Part.createPart(field.getKey(), null,
                        RequestBodyUtils.toRequestBody(null, field.getValue() == null ? "" : field.getValue())));
            }
        }
        // The file part is named by param.name, or "file" when that is null or empty. It carries
        // the file's own name and the type getMimeType finds for the path, falling back to
        // application/octet-stream.
        String mime = MsiRequestUtils.getMimeType(file.getPath());
        parts.add(MultipartBody.Part.createPart(param.name == null || param.name.isEmpty() ? "file" : param.name,
                file.getName(), new FileRequestBody(MediaType2.parse(mime == null ? "application/octet-stream" : mime), file, null)));
        Map<String, String> headerMap = new HashMap<>();
        if (param.header != null) {
            headerMap.putAll(param.header);
        }
        MsiRequestUtils.appendCommonParams(headerMap, param._mt, context.request);
        // Always POST with a fresh boundary; the headers are the page's plus the common params.
        Request.Builder builder = new Request.Builder()
                .url(MsiRequestUtils.appendCommonQuery(param.url, param._mt, context.request))
                .method("POST")
                .headers(Headers2.fromMap(headerMap).getHeaders())
                .body(new MultipartBody(MultipartBody.newBoundary(), parts));
        // The timeout is set only when positive, so 0 or a negative value leaves the factory's own
        // setting.
        if (param.timeout > 0) {
            builder.timeout(param.timeout);
        }
        final Call<ResponseBody> call;
        // Building the call can throw; any exception is answered with code 20001 and nothing is
        // stored.
        try {
            call = new Retrofit.Builder()
                    .baseUrl(MsiRequestUtils.DEFAULT_URL)
                    .callFactory(CallFactoryProvider.getFactory(false, true))
                    .addInterceptor(new ProgressInterceptor(1,
                            new ProgressReporter(1, "UploadTask.onProgressUpdate", taskId, context)))
                    .build()
                    .newCall(builder.build());
        } catch (Exception e) {
            context.onError("uploadFile 创建失败: " + e.getMessage(), ApiError.clientError(20001));
            return;
        }
        // Stored before enqueue, so a response that arrives at once still removes its entry.
        if (taskId != null) {
            calls.put(taskId, call);
        }
        call.enqueue(new Callback2<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                // Only a task gets the headers event, sent before the body is read. This event
                // fills only header, with repeated names keeping the last value, and sends no
                // cookie list.
                if (taskId != null) {
                    calls.remove(taskId);
                    HeadersReceivedEvent headers = new HeadersReceivedEvent();
                    headers.header = new HashMap<>();
                    if (response.headers() != null) {
                        for (Header header : response.headers()) {
                            headers.header.put(header.getName(), header.getValue());
                        }
                    }
                    context.dispatchEvent("UploadTask.onHeadersReceived", headers, taskId);
                }
                UploadFileResponse result = new UploadFileResponse();
                result.statusCode = response.code();
                // A non-2xx response still answers success, with its error body as data and its
                // status code.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                // A null body gives data ""; a read error answers code 20001 instead of success.
                try (InputStream in = body == null ? null : body.source()) {
                    result.data = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    context.onError("uploadFile:fail " + e.getMessage(), ApiError.clientError(20001));
                    return;
                }
                context.onSuccess(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                if (taskId != null) {
                    calls.remove(taskId);
                }
                // A cancelled call, as after UploadTask.abort, answers "abort" with code 20002;
                // any other failure answers its message with 20001.
                context.onError(c.isCanceled() ? "uploadFile:fail abort" : "uploadFile:fail " + t.getMessage(),
                        ApiError.clientError(c.isCanceled() ? 20002 : 20001));
            }
        });
    }

    /**
     * Removes before cancelling; an unknown or missing task id still answers success.
     */
    @MsiApiMethod(name = "UploadTask.abort")
    public void msiAbortUploadFile(MsiContext context) {
        String taskId = DownloadApi.taskId(context);
        Call<ResponseBody> call = taskId == null ? null : calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
        context.onSuccess(null);
    }

    /**
     * Declares the progress event and its payload type; the reporter built in uploadFile sends
     * those events, so the body is empty.
     */
    @MsiApiMethod(name = "UploadTask.onProgressUpdate", isCallback = true, response = NetworkProgressUpdateEvent.class)
    public void msiOnUploadFileProgressUpdate(MsiContext context) {
    }

    /**
     * Declares the headers event; msiUploadFile's callback sends it, so the body is empty.
     */
    @MsiApiMethod(name = "UploadTask.onHeadersReceived", isCallback = true, response = HeadersReceivedEvent.class)
    public void msiOnHeadersReceived(MsiContext context) {
    }

    /**
     * Answers success and changes nothing here.
     */
    @MsiApiMethod(name = "UploadTask.offProgressUpdate")
    public void msiOffProgressUpdate(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "UploadTask.offHeadersReceived")
    public void msiOffHeadersReceived(MsiContext context) {
        context.onSuccess(null);
    }
}
