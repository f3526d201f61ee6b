/*
 * Streams a GET response into a file for the page. msiDownloadFile checks the url, picks the
 * target file, merges the page's headers with the common params, and builds a one-off call whose
 * interceptor reports progress as DownloadTask.onProgressUpdate. It stores that call in calls
 * under the task id and then enqueues it. The callback sends the response headers as
 * DownloadTask.onHeadersReceived, copies the body into the file, and answers with the status and
 * the file's page path. msiAbortDownloadFile cancels a stored call, and each end of a call drops
 * its entry, so calls holds only running downloads.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.network.HeadersReceivedEvent;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.network.NetworkProgressUpdateEvent;
import com.meituan.network.download.DownloadFileParam;
import com.meituan.network.download.DownloadFileResponse;
import com.sankuai.meituan.kernel.net.msi.callfactory.CallFactoryProvider;
import com.sankuai.meituan.kernel.net.msi.progress.ProgressInterceptor;
import com.sankuai.meituan.kernel.net.msi.progress.ProgressReporter;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MSI download API (downloadFile, DownloadTask.*): fetches a url into the page's file (or a
 * temp file) through the kernel's MSI download call factory, telling the page its progress and
 * headers by task id; a task can be aborted.
 */
public class DownloadApi implements IMsiApi {

    /**
     * Running downloads by task id. A download started without a task id is never stored here, so
     * it cannot be aborted.
     */
    public final ConcurrentHashMap<String, Call<ResponseBody>> calls = new ConcurrentHashMap<>();

    /**
     * Answers the DownloadTask call with an empty response and starts nothing.
     */
    @MsiApiMethod(name = "DownloadTask")
    public EmptyResponse msiDownloadTask(MsiContext context) {
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(name = "downloadFile", request = DownloadFileParam.class, response = DownloadFileResponse.class)
    public void msiDownloadFile(DownloadFileParam param, final MsiContext context) {
        // Null when the call carries no taskId; then no headers event is sent and the call is not
        // stored.
        final String taskId = taskId(context);
        // A missing or non-http url ends the call at once with code 29999, before any file is
        // chosen.
        if (param == null || param.url == null || !MsiRequestUtils.isHttpUrl(param.url)) {
            context.onError("url 格式不合法", ApiError.clientError(29999));
            return;
        }
        // A null or empty filePath means a new temp file and a tempFilePath in the answer;
        // otherwise the page's path is resolved and answered as filePath.
        final boolean toTemp = param.filePath == null || param.filePath.isEmpty();
        final File target = toTemp ? MsiRequestUtils.newTempFile(context, param.url)
                : MsiRequestUtils.resolveLocalFile(context, param.filePath);
        Map<String, String> headerMap = new HashMap<>();
        if (param.header != null) {
            headerMap.putAll(param.header);
        }
        // Common params go into the same map after the page's own headers; the url also gets the
        // common query below.
        MsiRequestUtils.appendCommonParams(headerMap, param._mt, context.request);
        Request.Builder builder = new Request.Builder()
                .url(MsiRequestUtils.appendCommonQuery(param.url, param._mt, context.request))
                .method("GET")
                .headers(Headers2.fromMap(headerMap).getHeaders())
                .streaming(true);
        // The timeout is set only when positive, so 0 or a negative value leaves the factory's own
        // setting.
        if (param.timeout > 0) {
            builder.timeout(param.timeout);
        }
        final Call<ResponseBody> call;
        // Building the call can throw; any exception is answered with code 20001 and nothing is
        // stored, so no task is left behind.
        try {
            call = new Retrofit.Builder()
                    .baseUrl(MsiRequestUtils.DEFAULT_URL)
                    .callFactory(CallFactoryProvider.getFactory(false, true))
                    .addInterceptor(new ProgressInterceptor(2,
                            new ProgressReporter(2, "DownloadTask.onProgressUpdate", taskId, context)))
                    .build()
                    .newCall(builder.build());
        } catch (Exception e) {
            context.onError("downloadFile 创建失败: " + e.getMessage(), ApiError.clientError(20001));
            return;
        }
        // Stored before enqueue, so a call that ends at once still finds and removes its entry
        // instead of leaving it behind.
        if (taskId != null) {
            calls.put(taskId, call);
        }
        call.enqueue(new Callback2<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                // Repeated header names keep the last value in header, while every Set-Cookie
                // value is also added to cookies. For example, Set-Cookie a=1 then b=2 gives
                // cookies [a=1, b=2] and header Set-Cookie=b=2.
                HeadersReceivedEvent headers = new HeadersReceivedEvent();
                headers.header = new HashMap<>();
                headers.cookies = new ArrayList<>();
                if (response.headers() != null) {
                    for (Header header : response.headers()) {
                        if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                            headers.cookies.add(header.getValue());
                        }
                        headers.header.put(header.getName(), header.getValue());
                    }
                }
                // The headers event goes out before the body is read, and only for a task.
                if (taskId != null) {
                    context.dispatchEvent("DownloadTask.onHeadersReceived", headers, taskId);
                }
                // A non-2xx response still writes its error body to the file and still answers
                // success with that status code, so the page tells them apart by statusCode.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                try {
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // A null body leaves in null, so the loop writes nothing and the target is
                    // created empty; FileOutputStream truncates a file already there.
                    try (InputStream in = body == null ? null : body.source();
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream; the > 0 test stops there and
                        // on a 0-byte read.
                        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception e) {
                    // A failed mkdirs shows up here as a FileOutputStream error; the entry is
                    // dropped before the error answer with code 20001.
                    finish();
                    context.onError("downloadFile:fail " + e.getMessage(), ApiError.clientError(20001));
                    return;
                }
                finish();
                DownloadFileResponse result = new DownloadFileResponse();
                result.statusCode = response.code();
                // The file is answered as a page path, in tempFilePath or filePath, matching how
                // the target was chosen.
                String pagePath = MsiRequestUtils.toPagePath(context, target);
                if (toTemp) {
                    result.tempFilePath = pagePath;
                } else {
                    result.filePath = pagePath;
                }
                context.onSuccess(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                finish();
                // A cancelled call, as after DownloadTask.abort, answers "abort" with code 20002;
                // any other failure answers its message with 20001.
                context.onError(c.isCanceled() ? "downloadFile:fail abort" : "downloadFile:fail " + t.getMessage(),
                        ApiError.clientError(c.isCanceled() ? 20002 : 20001));
            }

            private void finish() {
                if (taskId != null) {
                    calls.remove(taskId);
                }
            }
        });
    }

    /**
     * Removes before cancelling, so one task is cancelled at most once; an unknown or missing task
     * id still answers success.
     */
    @MsiApiMethod(name = "DownloadTask.abort")
    public void msiAbortDownloadFile(MsiContext context) {
        String taskId = taskId(context);
        Call<ResponseBody> call = taskId == null ? null : calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
        context.onSuccess(null);
    }

    /**
     * Declares the progress event and its payload type; the reporter built in downloadFile sends
     * those events, so the body is empty.
     */
    @MsiApiMethod(name = "DownloadTask.onProgressUpdate", isCallback = true, response = NetworkProgressUpdateEvent.class)
    public void onUploadFileProgressUpdate(MsiContext context) {
    }

    @MsiApiMethod(name = "DownloadTask.onHeadersReceived", isCallback = true, response = HeadersReceivedEvent.class)
    public void msiOnHeadersReceived(MsiContext context) {
    }

    /**
     * Answers success and changes nothing here.
     */
    @MsiApiMethod(name = "DownloadTask.offProgressUpdate")
    public void msiOffProgressUpdate(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "DownloadTask.offHeadersReceived")
    public void msiOffHeadersReceived(MsiContext context) {
        context.onSuccess(null);
    }

    /**
     * Reads taskId from the inner args. An absent value or JSON null gives null, and a number such
     * as 7 comes back as "7". UploadApi and WebSocketApi share this method.
     */
    static String taskId(MsiContext context) {
        JsonElement id = context.getInnerArgs() == null ? null : context.getInnerArgs().get("taskId");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }
}
